/*
 * One object implements both listener interfaces, so a single instance can be registered with
 * AppRecordingMonitor and DisplayMonitor. Each event goes unchanged, together with the held
 * manager, to a static handler on ScreenMonitorManager.
 */
package com.lorreria.adsdk.utils.monitor;

// Forwards app-recording and display callbacks to ScreenMonitorManager.
public final class ScreenMonitorForwarder
        implements AppRecordingMonitor.Callback, DisplayMonitor.Callback {
    public final ScreenMonitorManager manager;

    public ScreenMonitorForwarder(ScreenMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppContentCaptured(boolean captured) {
        ScreenMonitorManager.handleAppRecording(manager, captured);
    }

    @Override
    public void onDisplayAdded(int displayId) {
        ScreenMonitorManager.handleDisplayRecording(manager, displayId);
    }
}
