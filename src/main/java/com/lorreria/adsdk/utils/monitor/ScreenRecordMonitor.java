/*
 * Detects an active screen-capture session by polling
 * MediaProjectionManager.getActiveProjectionInfo through reflection once a second on the main
 * thread. start runs one query at once and schedules pollTask. pollTask queries, passes the answer
 * to updateState and reschedules itself while started is true. updateState fires onRecordingStart
 * or onRecordingStop only when the answer changes. stop removes the pending poll and resets the
 * state, and one shared instance serves all callers.
 */
package com.lorreria.adsdk.utils.monitor;

import android.content.Context;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 第三方录屏检测工具类（基于 MediaProjection）
 * - Android 10+（API 29）可用
 * - 依赖 MANAGE_MEDIA_PROJECTION（系统/特权应用），普通 App 可能因权限不足而无法检测
 * - 通过轮询 MediaProjectionManager#getActiveProjectionInfo 判断录屏会话是否激活
 * 使用：start(callback) / stop()
 */
public final class ScreenRecordMonitor {
    private static final String TAG = "ScreenRecordMonitor";

    /**
     * Paired with the double-checked lock in getInstance so each thread sees the single fully
     * built instance.
     */
    private static volatile ScreenRecordMonitor sInstance;

    public interface Callback {
        /** 录屏开始（第三方或系统） */
        void onRecordingStart();
        /** 录屏结束 */
        void onRecordingStop();
    }

    private final Context appContext;
    private final Handler mainHandler;

    private boolean started;
    private boolean isRecording;

    private Callback callback;

    private MediaProjectionManager mediaProjectionManager;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                boolean active = queryActiveProjection();
                updateState(active);
            } finally {
                // 若仍在运行，继续下一次轮询
                if (started) {
                    // Rescheduled from finally, so a throwing query or callback does not end
                    // polling; only stop, by clearing started, ends it.
                    mainHandler.postDelayed(this, 1000L);
                }
            }
        }
    };

    @NonNull
    public static ScreenRecordMonitor getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (ScreenRecordMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ScreenRecordMonitor(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private ScreenRecordMonitor(@NonNull Context appContext) {
        this.appContext = Objects.requireNonNull(appContext);
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The service is requested only on API 29 and up; otherwise it stays null and
            // isSupported returns false.
            this.mediaProjectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaProjectionManager != null;
    }

    public boolean isRecording() { return isRecording; }

    /** 开始监听 */
    public synchronized void start(@NonNull Callback cb) {
        // A second start does not add another poll loop. It swaps in the new callback and replays
        // the last known state to it right away, as either a start or a stop.
        if (started) {
            // 更新回调后立即回放一次当前状态
            this.callback = cb;
            dispatchCurrentState();
            return;
        }
        this.callback = cb;
        // Marked started even when unsupported, so stop still clears the callback; no query or
        // poll runs in that case.
        this.started = true;
        if (!isSupported()) {
            // 不支持时保持 false 状态，不轮询
            return;
        }
        // 初次查询并启动轮询
        updateState(queryActiveProjection());
        mainHandler.postDelayed(pollTask, 1000L);
    }

    /** 停止监听 */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        this.started = false;
        mainHandler.removeCallbacks(pollTask);
        // isRecording is reset, so after a restart the first query reports a recording that is
        // still active.
        this.isRecording = false;
        this.callback = null;
    }

    private void dispatchCurrentState() {
        Callback cb = callback;
        if (cb == null) return;
        if (isRecording) cb.onRecordingStart(); else cb.onRecordingStop();
    }

    /**
     * 查询是否存在活动的录屏会话。
     * 通过反射调用 getActiveProjectionInfo，若失败则返回 false。
     */
    private boolean queryActiveProjection() {
        if (!isSupported()) return false;
        try {
            // 反射调用 getActiveProjectionInfo
            Method getActiveProjectionInfo = MediaProjectionManager.class.getMethod("getActiveProjectionInfo");
            Object info = getActiveProjectionInfo.invoke(mediaProjectionManager);
            // A non-null result means some projection is active; a SecurityException or any
            // reflection failure is treated as no recording.
            boolean active = (info != null);
            // Logging only on a change avoids one log line per second.
            if (active != isRecording) { // 仅在状态变化时输出日志
                Log.d(TAG, "queryActiveProjection: active=" + active);
            }
            return active;
        } catch (SecurityException se) {
            // 缺少 MANAGE_MEDIA_PROJECTION 权限时会抛出
            Log.w(TAG, "queryActiveProjection: 缺少 MANAGE_MEDIA_PROJECTION 权限");
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "queryActiveProjection 异常: " + t.getMessage());
            return false;
        }
    }

    private void updateState(boolean active) {
        // An unchanged answer is ignored, so each callback fires once per transition. Example:
        // polls returning false, true, true, false give one onRecordingStart and then one
        // onRecordingStop.
        if (this.isRecording == active) return;
        this.isRecording = active;
        if (active) {
            Callback cb = callback;
            if (cb != null) cb.onRecordingStart();
        } else {
            Callback cb = callback;
            if (cb != null) cb.onRecordingStop();
        }
    }
}
