/*
 * Declares a marker for an uncomputed lazy value, and a Lazy that always reports itself
 * initialized and prints its value.
 */
package app.core

import java.io.Serializable

/** Marks a lazy value that has not been computed yet. */
internal object Uninitialized

/** An already computed lazy value, as a lazy value is serialized. */
class SerializedValue<out T>(override val value: T) : Lazy<T>, Serializable {
    override fun isInitialized(): Boolean = true

    override fun toString(): String = value.toString()
}
