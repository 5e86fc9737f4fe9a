package app.cloud2

import app.cloud.MigrateRemoteFile

/** 迁移文件明细数据。 */
data class MigrateDetailUiState(
    val backupId: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val files: List<MigrateRemoteFile> = emptyList(),
    val selected: Set<String> = emptySet()
)
