package f2;

import androidx.annotation.Nullable;

/**
 * firebase-encoders' ObjectEncoder under its short name; the value may be null here, as the app's
 * encoders declare it.
 */
public interface ObjectEncoder<T> extends com.google.firebase.encoders.ObjectEncoder<T> {
    @Override
    void encode(@Nullable T value, com.google.firebase.encoders.ObjectEncoderContext encoderContext) throws java.io.IOException;
}
