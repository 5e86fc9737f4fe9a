/*
 * Computes a value on first read and caches it, without any locking.
 */
package app.core

import java.io.Serializable

class UnsafeLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    private var cachedValue: Any? = Uninitialized

    override val value: T
        get() {
            if (cachedValue === Uninitialized) {
                cachedValue = initializer!!()
                // If the initializer throws, the marker stays set and the next read calls it
                // again.
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return cachedValue as T
        }

    override fun isInitialized(): Boolean = cachedValue !== Uninitialized

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes the computed value, which forces initialization first.
     */
    private fun writeReplace(): Any = SerializedValue(value)
}
