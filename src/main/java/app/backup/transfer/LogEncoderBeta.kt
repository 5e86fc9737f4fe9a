/*
 * Singleton ValueEncoder whose init block nests eleven p_2.m calls over Event::class.java. It then
 * wraps a HashMap built from the result in Collections.unmodifiableMap, all once on first access.
 */
package app.backup.transfer

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import encoders.EncoderContext
import encoders.ValueEncoder
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.p_2

object LogEncoderBeta : ValueEncoder<Any?, EncoderContext?> {
  init {
    // Unlike the other encoders here, the outermost result skips p_2.v and is held in a local used
    // only by the wrapping step.
    val map = p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java, IntTag(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)),
        9)), 10)), 11))
    // The unmodifiable copy is discarded.
    Collections.unmodifiableMap(HashMap(map))
  }

  // Not supported: always throws.
  override fun encode(`value`: Any?, dataEncoder: EncoderContext?) {
    // a6.r receives the value before the throw.
    a6.r(`value`)
    throw NullPointerException()
  }
}
