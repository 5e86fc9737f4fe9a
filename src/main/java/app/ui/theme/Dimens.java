package app.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Sizes in dp. Every field is fixed once, when the class loads. paddingLarge is 18dp and fabSize
 * is 56dp.
 */
public abstract class Dimens {
    public static final float paddingLarge    = Dp.constructor_impl(18);
    public static final float paddingMedium   = Dp.constructor_impl(14);
    public static final float iconSize;
    public static final float fabSize;
    public static final float buttonHeight;
    public static final float iconLarge;

    static {
        Dp.constructor_impl(10);
        Dp.constructor_impl(8);
        iconSize = Dp.constructor_impl(20);
        fabSize = Dp.constructor_impl(56);
        buttonHeight = Dp.constructor_impl(52);
        iconLarge = Dp.constructor_impl(22);
    }
}
