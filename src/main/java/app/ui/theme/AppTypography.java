package app.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class AppTypography {
    /**
     * Only bodyLarge is set (16sp, 24sp line height, 0.5sp letter spacing); the other styles keep their defaults.
     */
    public static final Typography typography;

    static {
        SystemFontFamily family = FontFamily.Companion.getDefault();
        FontWeight normal = FontWeight.Companion.getNormal();
        // Sp values are packed into long TextUnit values, which is why these locals are long and
        // not float.
        long fontSize = TextUnitKt.getSp(16);
        long lineHeight = TextUnitKt.getSp(24);
        long letterSpacing = TextUnitKt.getSp(0.5);
        TextStyle style = new TextStyle(0L, fontSize, normal, null, null, family, null, letterSpacing, null, null, null, 0L, null, null,
                null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // The style goes in the tenth slot. Every other style slot is null.
        typography = new Typography(
                null, null, null, null, null, null, null, null, null,
                style,
                null, null, null, null, null,
                32255, null
        );
    }
}
