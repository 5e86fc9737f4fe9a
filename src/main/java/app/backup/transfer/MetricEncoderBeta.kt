/*
 * Singleton ValueEncoder whose init block makes one p_2.m call with IntTag(1) and hands the result
 * to p_2.v on first access.
 */
package app.backup.transfer

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import encoders.EncoderContext
import encoders.ValueEncoder
import kotlin.jvm.internal.p_2

object MetricEncoderBeta : ValueEncoder<Any?, EncoderContext?> {
  init {
    // The resulting map is discarded.
    p_2.v(p_2.m(Event::class.java, IntTag(1)))
  }

  // Not supported: always throws.
  override fun encode(`value`: Any?, dataEncoder: EncoderContext?) {
    a6.r(`value`)
    throw NullPointerException()
  }
}
