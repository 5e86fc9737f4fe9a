package app.backup.transfer

object NavArgumentList {
    fun <T> of(vararg items: T): List<T> = listOf(*items)
}
