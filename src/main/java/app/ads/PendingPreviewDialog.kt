package app.ads

import androidx.compose.runtime.Composable
import app.cloud.PendingFile

/** 待备份文件的预览（选择文件页点缩略图时） */
@Composable
fun PendingPreviewDialog(item: PendingFile, onDismiss: () -> Unit) =
    FilePreviewDialog(item.sourcePath, item.displayName, item.category, item.sizeBytes, item.dateMs, onDismiss)
