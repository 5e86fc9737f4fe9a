/*
 * Singleton ValueEncoder whose init block runs three nested p_2.m calls over Event::class.java
 * once, on first use of the object.
 */
package app.backup.transfer

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import encoders.EncoderContext
import encoders.ValueEncoder
import kotlin.jvm.internal.p_2

object SessionEncoderAlpha : ValueEncoder<Any?, EncoderContext?> {
  init {
    // The resulting map is discarded.
    p_2.v(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java,
        p_2.q(p_2.m(Event::class.java, IntTag(1)), 2)), 3)))
  }

  // Not supported: always throws.
  override fun encode(`value`: Any?, dataEncoder: EncoderContext?) {
    // a6.r is given the value before the throw.
    a6.r(`value`)
    throw NullPointerException()
  }
}
