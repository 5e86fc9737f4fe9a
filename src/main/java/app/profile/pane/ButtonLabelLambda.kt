/*
 * Renders a dialog button's text label chosen by an integer kind.
 */
package app.profile.pane

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/**
 * TextButton 的标签内容；按 kind 切换确认/取消标签与颜色。
 */
internal class ButtonLabelLambda(private val kind: Int) {
    @Composable
    operator fun invoke() {
        // Only kind 0 gets the danger-colored confirm text; every other value falls back to the
        // uncolored cancel label.
        when (kind) {
            0 -> Text(stringResource(R.string.account_cancel_confirm), color = AppColors.Danger)
            else -> Text(stringResource(R.string.history_cancel))
        }
    }
}
