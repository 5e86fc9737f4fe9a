package state

/** 传输进度页状态（备份/恢复共用） */
data class TransferUiState(
    val type: OperationType = OperationType.Backup,
    val running: Boolean = false,
    val groupLabel: String = "",
    val totalBytes: Long = 0L,
    val queueTotal: Int = 0,
    val finished: Boolean = false,
    val progressBytes: Long = 0L,
    val successBytes: Long = 0L,
    val failBytes: Long = 0L,
    val successCount: Int = 0,
    val failCount: Int = 0,
    val currentName: String = "",
    val queueIndex: Int = 0,
    val error: String? = null,
)
