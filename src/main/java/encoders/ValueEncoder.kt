package encoders

/** Encodes a value with the given context. */
interface ValueEncoder<A, B> {
    fun encode(value: A, dataEncoder: B)
}

/** Context handed to a [ValueEncoder]. */
interface EncoderContext
