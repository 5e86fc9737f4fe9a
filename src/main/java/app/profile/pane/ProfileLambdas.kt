/*
 * Shared label lambdas for the account-cancel dialog: both button labels come from
 * ButtonLabelLambda with indexes 0 and 1, and the password label is fixed text.
 */
package app.profile.pane

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 销户对话框的按钮标签与密码框标签 */
object ProfileLambdas {
    val confirmLabel: @Composable RowScope.() -> Unit = { ButtonLabelLambda(0)() }
    val cancelLabel: @Composable RowScope.() -> Unit = { ButtonLabelLambda(1)() }
    val passwordLabel: @Composable () -> Unit = { Text("登录密码") }
}
