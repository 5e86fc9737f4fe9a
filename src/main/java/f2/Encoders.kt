package f2

/** firebase-encoders' ObjectEncoderContext, beside [ObjectEncoder] in this package. */
typealias ObjectEncoderContext = com.google.firebase.encoders.ObjectEncoderContext
