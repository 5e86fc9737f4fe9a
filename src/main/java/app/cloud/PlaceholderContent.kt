package app.cloud

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/** 输入框的装饰：[value] 为空时在输入内容 [inner] 下方显示提示 [hint]。 */
@Composable
fun PlaceholderContent(value: String, hint: String, inner: @Composable () -> Unit) {
    Box {
        if (value.isEmpty()) Text(hint, color = AppColors.textHint, fontSize = 15.sp)
        inner()
    }
}
