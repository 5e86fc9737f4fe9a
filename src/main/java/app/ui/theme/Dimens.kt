/*
 * Holds the app's layout sizes in dp, plus the display density and screen width read from the
 * system Resources.
 */
package app.ui.theme

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes in dp. Every field is fixed once, when the class loads. paddingLarge is 18dp and fabSize
 * is 56dp. density and screenWidth are the display's, in pixels per dp and pixels.
 */
object Dimens {
    val paddingLarge: Dp = 18.dp
    val paddingMedium: Dp = 14.dp
    val cornerRadius: Dp = 10.dp
    val buttonCorner: Dp = 8.dp
    val iconSize: Dp = 20.dp
    val fabSize: Dp = 56.dp
    val buttonHeight: Dp = 52.dp
    val iconLarge: Dp = 22.dp
    /**
     * A getter, so every read queries the system display metrics again; at density 2.75, 16dp is
     * 44px.
     */
    val density: Float get() = Resources.getSystem().displayMetrics.density
    val screenWidth: Float get() = Resources.getSystem().displayMetrics.widthPixels.toFloat()
}
