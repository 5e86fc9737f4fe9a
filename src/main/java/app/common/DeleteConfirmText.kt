/*
 * Builds the delete confirmation text from the item's display name, cut off with an ellipsis past
 * maxLines.
 */
package app.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.cloud.PrivateVaultItem

/** 删除确认框的正文；文件名过长时在 maxLines 行内省略。 */
@Composable
fun DeleteConfirmText(item: PrivateVaultItem, maxLines: Int) {
    Text("确定删除「${item.displayName}」？", maxLines = maxLines, overflow = TextOverflow.Ellipsis)
}
