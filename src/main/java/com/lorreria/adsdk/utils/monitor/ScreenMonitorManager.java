/*
 * Runs up to three recording detectors at once and reports a single yes/no answer to the caller on
 * the main thread. startMonitoring fetches or builds the detectors and starts them with callbacks
 * that all lead to onRecordingDetected. It also arms a 2-second main-thread timer that leads to
 * onTimeout. Whichever runs first calls finishMonitoring, which clears isMonitoring, stops the
 * detectors, cancels the timer and posts the result. Later signals find isMonitoring false and are
 * dropped, and a new session can start only after the previous one has finished or been stopped.
 */
package com.lorreria.adsdk.utils.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreria.adsdk.utils.LogUtils;

/**
 * 录屏监听管理器，整合所有录屏检测方式
 * 
 * <p>功能：
 * <ul>
 *   <li>启动多种录屏监听方式</li>
 *   <li>任一方式检测到录屏即回调结果</li>
 *   <li>防止重复启动和重复回调</li>
 *   <li>使用主线程定时器超时保护</li>
 * </ul>
 * 
 * <p>使用方式：
 * <pre>{@code
 * ScreenMonitorManager manager = new ScreenMonitorManager(context);
 * manager.startMonitoring(activity, hasRecording -> {
 *     if (hasRecording) {
 *         // 检测到录屏，执行相应操作
 *     }
 * });
 * 
 * // 停止监听
 * manager.stopMonitoring();
 * }</pre>
 */
public final class ScreenMonitorManager {

    private static final String TAG = "ScreenMonitorManager";

    /**
     * 监听超时时间（毫秒），2 秒后自动回调 false
     */
    private static final long MONITOR_TIMEOUT_MS = 2000L;

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * 监听结果回调
         *
         * @param hasScreenRecording true 表示检测到录屏，false 表示未检测到
         */
        void onResult(boolean hasScreenRecording);
    }

    private final Context appContext;

    // 各个监听器实例
    private AppRecordingMonitor appRecordingMonitor;
    private DisplayMonitor displayMonitor;
    private ScreenRecordMonitor screenRecordMonitor;

    // 主线程 Handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 状态标记
    private boolean isMonitoring;
    /**
     * Set only by onRecordingDetected and reset at each start. A detection ends the session inside
     * the same lock, so this is never true while isMonitoring is still true.
     */
    private boolean hasDetectedRecording;  // 是否已检测到录屏
    private Callback callback;
    /**
     * Kept so stopAllMonitors can pass the same Activity to AppRecordingMonitor.stop; cleared when
     * the session finishes.
     */
    private Activity currentActivity;

    // 主线程定时器 Runnable
    private Runnable timeoutTask;

    public ScreenMonitorManager(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 检查是否正在监听
     *
     * @return true 表示正在监听中
     */
    public synchronized boolean isMonitoring() {
        return isMonitoring;
    }

    /**
     * 启动监听，带 2 秒超时保护
     *
     * @param activity 当前 Activity，用于自身录屏状态监听
     * @param callback 监听结果回调
     */
    public synchronized void startMonitoring(@Nullable Activity activity, @NonNull Callback callback) {
        // A second call while a session runs is ignored along with its callback, so only the first
        // caller gets an answer.
        if (isMonitoring) {
            LogUtils.i(TAG, "已在监听中，跳过重复启动");
            return;
        }

        LogUtils.i(TAG, "开始监听，超时时间: " + MONITOR_TIMEOUT_MS + "ms");

        this.currentActivity = activity;
        this.callback = callback;
        this.isMonitoring = true;
        this.hasDetectedRecording = false;

        // 初始化监听器
        initMonitors();

        // 启动所有监听
        startAllMonitors(activity);

        // 设置主线程定时器超时保护
        // The timeout is posted after the monitors start. A detection reported synchronously
        // during start has already finished monitoring, and then no timeout is left behind to end
        // a later session.
        if (!isMonitoring) return;
        // Held in a field so a detection or finish can remove this exact Runnable from the handler
        // queue.
        timeoutTask = this::onTimeout;
        mainHandler.postDelayed(this.timeoutTask, MONITOR_TIMEOUT_MS);
    }

    /**
     * 初始化各个监听器
     */
    private void initMonitors() {
        // Runs on every start: AppRecordingMonitor and ScreenRecordMonitor come from shared
        // instances, while DisplayMonitor is created anew for each session.
        appRecordingMonitor = AppRecordingMonitor.getInstance();
        displayMonitor = new DisplayMonitor(appContext);
        screenRecordMonitor = ScreenRecordMonitor.getInstance(appContext);
    }

    /**
     * 启动所有监听器
     *
     * @param activity 当前 Activity
     */
    private void startAllMonitors(@Nullable Activity activity) {
        // 1. 自身录屏状态监听
        if (activity != null) {
            // With a null activity this source is skipped, and stopAllMonitors also skips it
            // because currentActivity stays null.
            appRecordingMonitor.start(activity, isRecording -> handleAppRecording(isRecording));
        }

        // 2. 多屏显监听
        displayMonitor.start(displayId -> handleDisplayRecording(displayId));

        // 3. 第三方录屏监听
        if (screenRecordMonitor.isSupported()) {
            // ScreenRecordMonitor.start can call onRecordingStart before it returns when a
            // projection is already active. That call re-enters this object's lock on the same
            // thread (Java monitors are reentrant) and finishes the session inside
            // startMonitoring.
            screenRecordMonitor.start(new ScreenRecordMonitor.Callback() {
                @Override
                public void onRecordingStart() {
                    onRecordingDetected("ScreenRecordMonitor");
                }

                @Override
                public void onRecordingStop() {
                    // 忽略停止事件
                }
            });
        }

    }

    /**
     * 处理自身录屏状态变化
     */
    private void handleAppRecording(boolean isRecording) {
        if (isRecording) {
            onRecordingDetected("AppRecordingMonitor");
        }
    }

    /**
     * 处理多屏显录屏状态变化
     */
    private void handleDisplayRecording(int displayId) {
        // The display id is not examined, so any event DisplayMonitor delivers counts as a
        // recording.
        onRecordingDetected("DisplayMonitor");
    }


    /**
     * Forwards to the private handler; runTimeout below is public and ends a running session with
     * false at once, the same way the timer does.
     */
    static void handleAppRecording(ScreenMonitorManager manager, boolean isRecording) {
        manager.handleAppRecording(isRecording);
    }

    static void handleDisplayRecording(ScreenMonitorManager manager, int displayId) {
        manager.handleDisplayRecording(displayId);
    }

    public static void runTimeout(ScreenMonitorManager manager) {
        manager.onTimeout();
    }

    /**
     * 超时回调（主线程执行）
     */
    private void onTimeout() {
        // Runs on the main thread when the timer fires; the check drops a timer that outlived its
        // session.
        synchronized (this) {
            if (!isMonitoring) return;
            
            LogUtils.i(TAG, "超时，未检测到录屏");
            finishMonitoring(false);
        }
    }

    /**
     * 检测到录屏时的处理（防重复）
     *
     * @param source 检测来源
     */
    private synchronized void onRecordingDetected(String source) {
        if (!isMonitoring || hasDetectedRecording) {
            return;
        }

        LogUtils.i(TAG, "检测到录屏，来源: " + source);
        hasDetectedRecording = true;

        // 取消超时定时器
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        // 完成监听，回调结果
        finishMonitoring(true);
    }

    /**
     * 完成监听，清理资源并回调结果
     *
     * @param hasRecording 是否检测到录屏
     */
    private void finishMonitoring(boolean hasRecording) {
        // Always reached with the lock held, from synchronized callers. isMonitoring is cleared
        // first so that signals raised while the detectors stop below become no-ops.
        if (!isMonitoring) {
            return;
        }

        isMonitoring = false;

        // 停止所有监听器
        stopAllMonitors();

        // 回调结果
        Callback cb = callback;
        callback = null;
        // Cleared only after stopAllMonitors, which needs currentActivity to stop
        // AppRecordingMonitor.
        currentActivity = null;
        // 取消尚未触发的超时定时器，避免影响下一次监听
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;

        if (cb != null) {
            // 确保在主线程回调
            mainHandler.post(() -> {
                try {
                    cb.onResult(hasRecording);
                } catch (Exception e) {
                    LogUtils.e(TAG, "回调 onResult 异常: " + e.getMessage());
                }
            });
        }
    }

    /**
     * 停止所有监听器
     */
    private void stopAllMonitors() {
        // Each detector is stopped in its own try block, so a failure in one still lets the others
        // stop.
        try {
            if (currentActivity != null && appRecordingMonitor != null) {
                appRecordingMonitor.stop(currentActivity);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "停止 AppRecordingMonitor 异常: " + e.getMessage());
        }

        try {
            if (displayMonitor != null) {
                displayMonitor.stop();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "停止 DisplayMonitor 异常: " + e.getMessage());
        }

        try {
            if (screenRecordMonitor != null) {
                screenRecordMonitor.stop();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "停止 ScreenRecordMonitor 异常: " + e.getMessage());
        }

    }

    /**
     * 手动停止监听（在超时前取消）
     */
    public synchronized void stopMonitoring() {
        if (!isMonitoring) {
            return;
        }

        LogUtils.i(TAG, "停止监听");
        // A detection would already have ended the session, so a session still running here
        // reports false.
        finishMonitoring(hasDetectedRecording);
    }

}
