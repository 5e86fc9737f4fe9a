/*
 * Serializable, immutable holder of three values that prints as (first, second, third).
 */
package app.core

import java.io.Serializable

data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {
    public override fun toString(): String = "($first, $second, $third)"
}
