package time

/** A clock in milliseconds. */
interface TimeSource {
    fun getTime(): Long
}

object TimeSources {
    /** Wall-clock time. */
    @JvmField
    val DEFAULT: TimeSource = object : TimeSource {
        override fun getTime(): Long = System.currentTimeMillis()
    }
}
