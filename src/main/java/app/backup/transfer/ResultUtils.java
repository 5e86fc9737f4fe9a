package app.backup.transfer;

/** Java access to kotlin.Result's helpers for the decompiled coroutine bodies. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** Rethrows the exception when the coroutine was resumed with a kotlin.Result failure. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** A kotlin.Result failure value holding the exception. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
