package app.backup.transfer

object CompareUtils {
    /** Compares two values, null first. */
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
