package app.cloud2

import app.cloud.BackupGroup
import app.cloud.BackupProgress
import app.cloud.PendingFile

/** 自选文件备份状态。 */
data class PickFilesUiState(
    val group: BackupGroup = BackupGroup.Images,
    val loading: Boolean = false,
    val files: List<PendingFile> = emptyList(),
    val selected: Set<String> = emptySet(),
    val backingUp: Boolean = false,
    val progress: BackupProgress? = null,
    val message: String? = null,
    val saving: Boolean = false,
    val error: String? = null,
)
