package f2

/** Short names of firebase-encoders' types used by the app's encoders. */
typealias ObjectEncoderContext = com.google.firebase.encoders.ObjectEncoderContext
typealias d<T> = com.google.firebase.encoders.ObjectEncoder<T>
typealias e = com.google.firebase.encoders.ObjectEncoderContext
