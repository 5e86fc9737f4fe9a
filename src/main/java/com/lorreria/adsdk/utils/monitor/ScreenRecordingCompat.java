package com.lorreria.adsdk.utils.monitor;

import android.view.WindowManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Wraps WindowManager.addScreenRecordingCallback, which exists only from API 35. registerConsumer
 * hands back the initial state that it returns.
 */
public abstract class ScreenRecordingCompat {

    public static void registerCallback(
            WindowManager windowManager,
            Executor executor,
            RecordingStateConsumer consumer
    ) {
        windowManager.addScreenRecordingCallback(executor, consumer);
    }

    public static int registerConsumer(
            WindowManager windowManager,
            Executor executor,
            Consumer<Integer> consumer
    ) {
        // Takes any Consumer<Integer>. The executor decides which thread receives the state
        // changes.
        return windowManager.addScreenRecordingCallback(executor, consumer);
    }
}
