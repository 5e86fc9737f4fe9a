/*
 * Singleton ObjectEncoder that builds a PropertyKey chain when the object is first accessed, and
 * whose encode never returns normally.
 */
package app.encoders

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import f2.ObjectEncoder
import f2.ObjectEncoderContext
import kotlin.jvm.internal.p_2

object ChainEncoder6A : ObjectEncoder<Any?> {
  /**
   * Depth seven: TagProperty(1) passes through seven p_2.n calls, with six p_2.r calls adding 2
   * through 7 between them.
   */
  init {
    // Builds the nested tag properties, innermost tag first; the result is not kept.
    p_2.v(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java, TagProperty(1)), 2)), 3)), 4)), 5)), 6)), 7)))
  }

  override fun encode(value: Any?, encoderContext: ObjectEncoderContext) {
    a6.r(value)
    // encoderContext is never touched, so callers get this exception once a6.r returns.
    throw NullPointerException()
  }
}
