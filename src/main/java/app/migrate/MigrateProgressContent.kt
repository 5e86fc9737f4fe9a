/*
 * Draws migration progress from one nullable MigrateProgress snapshot as a large percent label, a
 * bar and text lines. Each field falls back to 0 or an empty name when the snapshot is null, so
 * the screen can render before the first update arrives.
 */
package app.migrate

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backup.transfer.ByteFormat
import app.cloud.MigrateProgress
import app.ui.theme.AppColors
import app.util.clipRoundedCorners

/** 迁移进度页相关小组件。 */

/** 大号百分比 + 进度条 + 三行统计 + 当前项。 */
@Composable
fun MigrateProgressContent(state: MigrateProgress?) {
    Text("${state?.percent ?: 0}%", color = AppColors.primary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    // The integer percent is scaled to the 0..1 range the indicator takes: 45 gives 0.45, and a
    // null state gives 0f.
    val progress = (state?.percent ?: 0) / 100f
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier.fillMaxWidth().height(8.dp).clipRoundedCorners(4.dp),
        color = AppColors.primary, trackColor = AppColors.track,
    )
    Spacer(Modifier.height(10.dp))
    // Both counts default separately, so a null state reads 0/0.
    Text("正在迁移：备份 ${state?.currentIndex ?: 0}/${state?.totalCount ?: 0}", color = AppColors.secondary, fontSize = 14.sp)
    Text(
        "已迁移：${ByteFormat.format(state?.bytesDone ?: 0L)} / ${ByteFormat.format(state?.bytesTotal ?: 0L)}",
        color = AppColors.tertiary, fontSize = 13.sp,
    )
    // etaSeconds is shown as a raw seconds count, so 90 reads 90秒 and is not converted to minutes.
    Text(
        "预计剩余：${state?.etaSeconds ?: 0}秒",
        color = AppColors.tertiary, fontSize = 13.sp,
    )
    Text("当前：${state?.currentName ?: ""}", color = AppColors.secondary, fontSize = 13.sp)
}
