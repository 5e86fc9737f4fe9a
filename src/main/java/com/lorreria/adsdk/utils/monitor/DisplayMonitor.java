/*
 * Watches displays through a DisplayListener and reports when a display whose name suggests screen
 * recording appears. start registers the listener on the main looper and scans the current
 * displays once; each added display and each call to check go through the same name test. A hit
 * passes a 2-second debounce and then posts onDisplayAdded(-1) to the callback on the main thread,
 * so the callback never receives the real display id. stop unregisters the listener and drops the
 * callback.
 */
package com.lorreria.adsdk.utils.monitor;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

/**
 * 显示器监控：通过 DisplayListener 监听显示器变化（录屏会创建虚拟显示器）。
 */
public final class DisplayMonitor {
    private static final String TAG = "DisplayMonitor";

    public interface Callback {
        void onDisplayAdded(int displayId);
    }

    /**
     * The application context is kept so the monitor does not hold on to an activity.
     */
    private final Context appContext;
    private final Handler mainHandler;
    private final DisplayManager displayManager;

    private boolean started;
    private Callback callback;
    
    // 防抖：上次通知的时间，避免短时间内重复通知
    private long lastNotifyTime = 0L;
    
    /**
     * Only additions are acted on; changes and removals are ignored.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            checkNewDisplay(displayId);
        }

        @Override
        public void onDisplayChanged(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };

    public DisplayMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.displayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    public synchronized void start(Callback listener) {
        // A second start while running keeps the first listener and does not rescan.
        if (started) {
            return;
        }
        callback = listener;
        started = true;
        
        // 注册 DisplayListener
        displayManager.registerDisplayListener(displayListener, mainHandler);
        Log.d(TAG, "start: 已注册 DisplayListener");
        
        // 启动时检查当前是否已有虚拟显示器
        Display[] displays = displayManager.getDisplays();
        Log.d(TAG, "start: 当前显示器数量=" + displays.length);
        for (Display display : displays) {
            Log.d(TAG, "start: 检查 display id=" + display.getDisplayId() + 
                    ", name=" + display.getName() + 
                    ", flags=" + display.getFlags());
            // The scan stops at the first hit, since the debounce would swallow any further
            // notifications anyway.
            if (isVirtual(display)) {
                Log.d(TAG, "start: 发现虚拟显示器");
                notifyDetected();
                break;
            }
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        displayManager.unregisterDisplayListener(displayListener);
        // Cleared after unregistering, so a notification already posted finds no listener and is
        // dropped.
        callback = null;
    }

    /**
     * 检查当前显示器列表，检测是否有虚拟显示器
     */
    public void check() {
        if (!started) {
            return;
        }
        Display[] displays = displayManager.getDisplays();
        for (Display display : displays) {
            if (isVirtual(display)) {
                notifyDetected();
                break;
            }
        }
    }

    private void checkNewDisplay(int displayId) {
        // getDisplay can return null for a display that has already gone away; isVirtual treats
        // that as false.
        Display display = displayManager.getDisplay(displayId);
        if (isVirtual(display)) {
            notifyDetected();
        }
    }

    /**
     * 判断显示器是否为虚拟显示器（录屏时会创建）
     */
    private boolean isVirtual(Display display) {
        if (display == null) {
            return false;
        }
        // displayId==0 是主屏，不是虚拟
        if (display.getDisplayId() == Display.DEFAULT_DISPLAY) {
            return false;
        }
        String name = display.getName();
        int flags = display.getFlags();
        // Only the lowercased name decides the result; flags are logged but never tested. For
        // example, a display named "ScreenRecorder" becomes "screenrecorder" and matches
        // "screenrecord".
        String lowerName = name != null ? name.toLowerCase() : "";
        Log.d(TAG, "isVirtual: id=" + display.getDisplayId() + ", name=" + lowerName + ", flags=" + flags);
        // 只根据 name 判断录屏
        // 命中：含「录屏」「screenrecord」「screen record」「screen_record」「mediarecorder」
        if (lowerName.contains("screenrecord") || lowerName.contains("screen record") || 
            lowerName.contains("screen_record") || lowerName.contains("录屏") || 
            lowerName.contains("mediarecorder")) {
            Log.d(TAG, "isVirtual: 命中录屏关键词 name=" + lowerName);
            return true;
        }
        return false;
    }

    private void fireDisplayAdded() {
        Callback listener = callback;
        if (listener != null) {
            // The id is always -1, so callers cannot tell which display triggered the
            // notification.
            listener.onDisplayAdded(-1);
        }
    }

    private void notifyDetected() {
        // 仅记录日志，不显示 Toast
        long now = System.currentTimeMillis();
        
        // 防抖：2 秒内只记录 1 次
        if (now - lastNotifyTime < 2000) {
            Log.d(TAG, "notifyDetected: 被防抖过滤");
            return;
        }
        lastNotifyTime = now;
        
        Log.w(TAG, "notifyDetected: 检测到可能的录屏虚拟显示器（仅日志，不显示 Toast）");
        mainHandler.post(this::fireDisplayAdded);
    }
}
