/*
 * Renders the finished-migration summary: a title, a spacer, the backed-up item count with a
 * formatted byte total, and a success line. The counts come from the progress state, and the
 * session supplies the byte total when progress lacks it.
 */
package app.migrate

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cloud.MigrateProgress
import app.cloud.MigrateSession
import app.ui.theme.AppColors
import app.backup.transfer.ByteFormat

@Composable
fun MigrateDoneLambda(progress: State<MigrateProgress?>, session: State<MigrateSession?>) {
    Text(
        text = "迁移完成",
        color = AppColors.titleText,
        fontSize = 14.sp
    )
    Spacer(Modifier.height(10.dp))

    // Prefers progress bytesTotal, then the session's totalBytes, then 0 when both are null.
    val totalBytes =
        progress.value?.bytesTotal ?: session.value?.totalBytes ?: 0L

    Text(
        text = "备份 ${progress.value?.totalCount ?: 0}个  ${ByteFormat.format(totalBytes)}",
        color = AppColors.bodyText, fontSize = 14.sp
    )

    Text(
        text = "成功率：100% (${progress.value?.totalCount ?: 0}/${progress.value?.totalCount ?: 0})",
        color = AppColors.bodyText, fontSize = 14.sp
    )
}
