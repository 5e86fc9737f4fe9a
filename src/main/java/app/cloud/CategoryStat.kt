package app.cloud

/** 某一分类已备份的文件数与字节数 */
data class CategoryStat(val category: FileCategory, val count: Int, val bytes: Long)
