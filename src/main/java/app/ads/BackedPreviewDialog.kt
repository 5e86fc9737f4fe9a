/*
 * Builds the file preview dialog. BackedPreviewDialog maps a backed-up item's path, name,
 * category, size and date onto FilePreviewDialog. FilePreviewDialog draws a thumbnail, a line with
 * the type and size, and the date when it is known.
 */
package app.ads

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backup.transfer.ByteFormat
import app.cloud.BackedFileItem
import app.cloud.FileCategory
import app.ui.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 已备份文件的预览：缩略图 + 名称、类型、大小、备份时间 */
@Composable
fun BackedPreviewDialog(item: BackedFileItem, onDismiss: () -> Unit) =
    FilePreviewDialog(item.absolutePath, item.displayName, item.category, item.sizeBytes, item.dateMs, onDismiss)

/** 预览对话框的共用主体，待备份文件与已备份文件都用它 */
@Composable
internal fun FilePreviewDialog(path: String, name: String, category: FileCategory, sizeBytes: Long, dateMs: Long, onDismiss: () -> Unit) {
    // Dismissing the dialog and pressing the single close button both call onDismiss, so the
    // caller alone controls whether the dialog stays visible.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text(name, maxLines = 2, overflow = TextOverflow.Ellipsis, fontSize = 17.sp) },
        text = {
            Column {
                // Width fills the dialog and height follows from the 1.3 ratio, so a 260 dp wide
                // body gives a 200 dp tall thumbnail; name doubles as its content description.
                MediaThumb(path, category, Modifier.fillMaxWidth().aspectRatio(1.3f), name)
                Spacer(Modifier.height(10.dp))
                Text("${category.title} · ${ByteFormat.format(sizeBytes)}", color = AppColors.textSecondary, fontSize = 13.sp)
                // A date of 0 means unknown and is left out.
                if (dateMs > 0) {
                    // A new formatter is built on each composition. It prints minutes on a 24-hour
                    // clock in the device's default time zone.
                    Text(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(dateMs)), color = AppColors.textSecondary, fontSize = 13.sp)
                }
            }
        },
    )
}
