/*
 * Adapts a java.util.function.Consumer of Integer into a call on the held monitor. This lets it be
 * passed where the platform expects a recording-state consumer, as in
 * ScreenRecordingCompat.registerCallback.
 */
package com.lorreria.adsdk.utils.monitor;

import java.util.function.Consumer;

// Forwards screen recording state changes to AppRecordingMonitor.
public final class RecordingStateConsumer implements Consumer<Integer> {
    public final AppRecordingMonitor monitor;

    public RecordingStateConsumer(AppRecordingMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void accept(Integer value) {
        // The raw state value and the monitor go unchanged to a static method, so all
        // interpretation of the value happens in AppRecordingMonitor.
        AppRecordingMonitor.logTempCallbackState(monitor, value);
    }
}
