/*
 * Wraps a Throwable as the failure payload held inside Result; equality and hashing go by the
 * wrapped exception.
 */
package app.core

import java.io.Serializable

class Failure(
    @JvmField
    public val exception: Throwable
) : Serializable {
    public override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
    public override fun hashCode(): Int = exception.hashCode()
    public override fun toString(): String = "Failure($exception)"
}
