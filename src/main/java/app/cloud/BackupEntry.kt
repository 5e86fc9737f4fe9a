package app.cloud

/** meta.json 中某一分类的文件数与大小 */
data class BackupEntry(val count: Int, val sizeMb: Double, val dateMs: Long = 0L)
