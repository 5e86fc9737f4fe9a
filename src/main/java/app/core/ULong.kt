/*
 * Wraps a Long read as unsigned for comparing and printing, so a stored -1L ranks highest.
 */
package app.core

@JvmInline
value class ULong @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Long
) : Comparable<ULong> {

    public override fun compareTo(other: ULong): Int = value.toULong().compareTo(other.value.toULong())

    public override fun toString(): String  = value.toULong().toString()
}
