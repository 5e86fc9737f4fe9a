package app.cloud2

import app.cloud.BackupMeta
import app.cloud.BackupRecord
import app.cloud.MigrateRemoteFile
import app.cloud.RestoreProgress

/** 云端空间：记录列表、分类详情与恢复状态 */
data class CloudSpaceUiState(
    val loading: Boolean = false,
    val pulling: Boolean = false,
    val restoring: Boolean = false,
    val detailLoading: Boolean = false,
    val error: String? = null,
    val lastPullMessage: String? = null,
    val records: List<BackupMeta> = emptyList(),
    val detailBackupId: String? = null,
    val detailFiles: List<MigrateRemoteFile> = emptyList(),
    val detailSelected: Set<String> = emptySet(),
    val selectedIds: Set<String> = emptySet(),
    val restoreProgress: RestoreProgress? = null,
    // 云端模式与恢复来源（syncCloudSpace 按广告开关设置），以及恢复页的提示与本机候选
    val cloudEnabled: Boolean = true,
    val restoreFromCloud: Boolean = true,
    val message: String? = null,
    val notice: String? = null,
    val openedFolder: String? = null,
    val cloudRecords: List<BackupMeta> = emptyList(),
    val restoreItems: List<BackupMeta> = emptyList(),
    val localCandidates: List<BackupRecord> = emptyList(),
)
