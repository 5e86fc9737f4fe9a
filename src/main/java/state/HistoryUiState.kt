package state

import app.cloud.BackupRecord

/** 备份历史：按月分组 */
data class HistoryUiState(
    val query: String = "",
    val groups: Map<String, List<BackupRecord>> = emptyMap(),
    val expandedMonths: Set<String> = emptySet(),
)
