package app.encoders

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import f2.ObjectEncoder
import f2.ObjectEncoderContext
import kotlin.jvm.internal.p_2

object ChainEncoder2A : ObjectEncoder<Any?> {
  /**
   * Runs once, on first access to the object; tag 1 is wrapped by 2, then by 3.
   */
  init {
    // Builds the nested tag properties, innermost tag first; the result is not kept.
    p_2.v(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java,
        p_2.r(p_2.n(PropertyKey::class.java, TagProperty(1)), 2)), 3)))
  }

  /**
   * Never returns normally: it throws NullPointerException unless a6.r throws first.
   */
  override fun encode(value: Any?, encoderContext: ObjectEncoderContext) {
    a6.r(value)
    throw NullPointerException()
  }
}
