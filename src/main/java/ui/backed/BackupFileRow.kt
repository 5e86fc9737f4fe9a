package ui.backed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backup.transfer.ByteFormat
import app.ui.theme.AppColors

/** 已备份文件的一行：名称 + 大小，点行预览，点右侧圆圈勾选 */
@Composable
fun BackupFileRow(title: String, meta: String, checked: Boolean, onToggle: () -> Unit, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().background(AppColors.surface).padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f).clickable(onClick = onClick)) {
            Text(title, color = AppColors.textPrimary, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(meta, color = AppColors.textSecondary, fontSize = 13.sp)
        }
        Icon(
            if (checked) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
            contentDescription = if (checked) "取消选择" else "选择",
            tint = if (checked) AppColors.accent else AppColors.textSecondary,
            modifier = Modifier.size(40.dp).clickable(onClick = onToggle).padding(9.dp),
        )
    }
}

/** 文件大小的可读形式，如 1.5 MB */
internal fun Long.fmtSize(): String = ByteFormat.format(this)
