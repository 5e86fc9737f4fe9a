package app.cloud

/** 备份记录（元数据及目录路径） */
data class BackupRecord(
    val meta: BackupMeta,
    val dirPath: String,
)
