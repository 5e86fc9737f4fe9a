package app.core

import java.io.Serializable

/** A value computed on first use: Kotlin's [Lazy]. */
typealias LazyValue<T> = Lazy<T>

/** Marks a lazy value that has not been computed yet. */
internal object Uninitialized

/** An already computed lazy value, as a lazy value is serialized. */
class SerializedValue<out T>(override val value: T) : LazyValue<T>, Serializable {
    override fun isInitialized(): Boolean = true

    override fun toString(): String = value.toString()
}
