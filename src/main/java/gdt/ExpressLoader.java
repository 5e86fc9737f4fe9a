package gdt;

import android.util.SparseArray;

/** Loads a GDT express ad; loadCallback receives its load and video events. */
public class ExpressLoader {
    public java.util.function.Function<SparseArray<Object>, Object> loadCallback;
}
