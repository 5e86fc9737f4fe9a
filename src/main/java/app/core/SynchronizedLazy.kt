/*
 * Computes a value once, on first read, under a lock, and caches it in a volatile field.
 */
package app.core

import java.io.Serializable

class SynchronizedLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var cachedValue: Any? = Uninitialized
    private val lock = this

    override val value: T
        get() {
            val _cachedValue = cachedValue
            if (_cachedValue !== Uninitialized) {
                @Suppress("UNCHECKED_CAST")
                return _cachedValue as T
            }

            return synchronized(lock) {
                // Checked again under the lock, since another thread may have set the value while
                // this one waited.
                val _cachedValue2 = cachedValue
                if (_cachedValue2 !== Uninitialized) {
                    @Suppress("UNCHECKED_CAST")
                    (_cachedValue2 as T)
                } else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // Cleared only after success, which frees what the initializer captured; if
                    // the initializer throws, nothing changes and the next read tries again.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== Uninitialized

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes the computed value, which forces initialization first.
     */
    private fun writeReplace(): Any = SerializedValue(value)
}
