package gdt;

import android.util.SparseArray;

import com.qq.e.comm.util.AdError;

/** Loads GDT native ads; loadCallback receives the load result. */
public class NativeLoader {
    public java.util.function.Function<SparseArray<Object>, Object> loadCallback;

    /** Reports a failed load (60001) with the wrapped error. */
    public static void notifyError(NativeLoader loader, AdError adError) {
        if (loader.loadCallback != null) {
            SparseArray<Object> array = new SparseArray<>();
            array.put(-99999987, 60001);
            array.put(-99999985, null);
            array.put(50006, new AdErrorWrapper(adError));
            loader.loadCallback.apply(array);
        }
    }
}
