/*
 * Holds the clear-all dialog's two button contents as RowScope composable lambdas, ready to pass
 * as a TextButton's content.
 */
package app.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/** Button labels of the clear-all dialog. */
internal object ClearAllDialogLabels {
    val cancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.history_cancel)) }
    /**
     * Only the confirm label is coloured, with DangerText, which marks it as the destructive
     * choice.
     */
    val confirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_clear_action), color = AppColors.DangerText)
    }
}
