package ui.sign

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 登录/注册页输入框的标签文字 */
internal object SignLabels {
    const val accountLabel = "用户名"
    const val passwordLabel = "密码"
}

/** 修改密码页三个输入框的标签 */
internal object ReviseSecretLabels {
    val oldPasswordLabel: @Composable () -> Unit = { Text("旧密码") }
    val newPasswordLabel: @Composable () -> Unit = { Text("新密码") }
    val confirmPasswordLabel: @Composable () -> Unit = { Text("确认新密码") }
}
