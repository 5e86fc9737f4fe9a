// STAND-IN for androidx.activity's ActivityResultContract: what a launcher starts and how it reads the result.
// In Java, so that the served zxing-android-embedded classes (ScanContract) can extend it: Kotlin does not
// resolve a compiled Java class's supertype to a Kotlin source class.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
