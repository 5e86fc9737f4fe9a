/*
 * Serializable, immutable holder of two values that prints as (first, second).
 */
package app.core

import java.io.Serializable

data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {
    public override fun toString(): String = "($first, $second)"
}
