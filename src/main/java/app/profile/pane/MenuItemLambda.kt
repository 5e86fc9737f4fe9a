/*
 * Holds the arguments of one FeatureRow call so the row can be passed as a composable content
 * lambda. It redraws with the same values each time, and a null subtitle is passed through
 * unchanged.
 */
package app.profile.pane

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 重新组合时再次调用 [FeatureRow] 的 lambda。
 */
internal class MenuItemLambda(
    private val title: String,
    private val icon: ImageVector,
    private val iconTint: Color,
    private val backgroundTint: Color,
    private val subtitle: String?,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FeatureRow(title, icon, iconTint, backgroundTint, subtitle, onClick)
    }
}
