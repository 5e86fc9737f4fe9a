/*
 * Defines the Material 3 Typography the app theme uses, overriding only bodyLarge with the default
 * font family at normal weight. ComposeThemeWrapper passes it into MaterialTheme, so composables
 * that read MaterialTheme.typography get it.
 */
package app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTypography {
    /**
     * Only bodyLarge is set (16sp, 24sp line height, 0.5sp letter spacing); the other styles keep their defaults.
     */
    val typography = Typography(
        bodyLarge = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            letterSpacing = 0.5.sp,
        ),
    )
}
