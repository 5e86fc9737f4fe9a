/*
 * Singleton ObjectEncoder whose initializer, run once on first access to the object, nests two
 * p_2.n calls with FieldTagType around FieldTag(1), with one p_2.r step taking 2.
 */
package app.encoders

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ObjectEncoderContext
import kotlin.jvm.internal.p_2

object FieldChainEncoderO : ObjectEncoder<Any> {
    init {
        p_2.v(p_2.n(FieldTagType::class.java,
            p_2.r(p_2.n(FieldTagType::class.java, FieldTag(1)), 2)))
    }
    override fun encode(any: Any, write: ObjectEncoderContext) {
        a6.r(any)
        throw NullPointerException()
    }
}
