/*
 * Runs content inside MaterialTheme with AppTypography.typography; colors and shapes stay Material
 * defaults.
 */
package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** 应用字体样式下的内容 */
@Composable
fun ComposeThemeWrapper(content: @Composable () -> Unit) {
    MaterialTheme(typography = AppTypography.typography) { content() }
}
