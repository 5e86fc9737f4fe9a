/*
 * Label lambdas for the delete dialog's two buttons, kept as fixed values; only the confirm label
 * uses the danger text colour.
 */
package app.ui.backed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.theme.AppColors

/** Button labels of the delete-selected-files dialog. */
internal object BackedActions {
    val cancelLabel: @Composable RowScope.() -> Unit = { Text("取消") }
    val confirmLabel: @Composable RowScope.() -> Unit = { Text("删除", color = AppColors.DangerText) }
}
