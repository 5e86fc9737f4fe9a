package com.lorreria.adsdk.utils.monitor;

import android.view.WindowManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Wraps WindowManager.addScreenRecordingCallback, which exists only from API 35. The returned
 * initial state is discarded.
 */
public abstract class ScreenRecordingCompat {

    public static void registerCallback(
            WindowManager windowManager,
            Executor executor,
            RecordingStateConsumer consumer
    ) {
        windowManager.addScreenRecordingCallback(executor, consumer);
    }

    public static void registerConsumer(
            WindowManager windowManager,
            Executor executor,
            Consumer<Integer> consumer
    ) {
        // Takes any Consumer<Integer>. The executor decides which thread receives the state
        // changes.
        windowManager.addScreenRecordingCallback(executor, consumer);
    }
}
