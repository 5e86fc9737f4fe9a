/*
 * Singleton ValueEncoder whose init block runs once on first access. Unlike the other encoders
 * here, it starts its nesting from IntTag(3) rather than IntTag(1).
 */
package app.backup.transfer

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import encoders.EncoderContext
import encoders.ValueEncoder
import kotlin.jvm.internal.p_2

object CrashEncoderDelta : ValueEncoder<Any?, EncoderContext?> {
  init {
    // The resulting map is discarded.
    p_2.v(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java, IntTag(3)), 4)), 5)))
  }

  // Not supported: always throws.
  override fun encode(`value`: Any?, dataEncoder: EncoderContext?) {
    // The value reaches a6.r before the throw.
    a6.r(`value`)
    throw NullPointerException()
  }
}
