/*
 * Singleton that, on API 34 and above, follows WindowManager screen-recording state for one
 * activity and forwards it to a Callback on the main thread. start stores the listener and a weak
 * activity reference, registers a long-lived Consumer, and queries the current state once by
 * registering and removing a temporary consumer. It then removes and re-adds the long-lived
 * consumer at 200, 500 and 1000 ms, and briefly changes the window's alpha and dim amount at 300
 * ms. checkCurrentState repeats the query and the window change on demand, and stop removes the
 * consumer.
 */
package com.lorreria.adsdk.utils.monitor;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorreria.adsdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * 应用内录屏/内容捕获检测（API 34+）。
 * 通过 WindowManager 的录屏回调监听状态，回调值 1 表示录屏中，0 表示未录屏。
 * 注册后会临时注册一个回调，按注册的返回值查询当前状态，再通过反射移除；
 * 之后多次重新注册回调并刷新窗口。
 */
public final class AppRecordingMonitor {
    private static final String TAG = "AppRecording";
    /**
     * Created eagerly, so every getInstance call shares the same started flag, consumer and
     * throttling timestamps.
     */
    private static final AppRecordingMonitor INSTANCE = new AppRecordingMonitor();

    public interface Callback {
        void onAppContentCaptured(boolean captured);
    }
    
    /**
     * Minimum SDK_INT for the callback path; below it start only logs and checkCurrentState
     * returns at once.
     */
    private static final int API_SCREEN_RECORDING_CALLBACK = 34;

    /**
     * Main-looper handler used for listener delivery, delayed re-registration and the window alpha
     * and dim changes.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by start and cleared by stop; checkCurrentState and the delayed re-registration tasks
     * read it.
     */
    private boolean started;
    /**
     * Replaced on every start call, even when already started, so the most recent listener
     * receives later notifications.
     */
    private Callback callback;

    /**
     * Held weakly so the singleton does not keep the activity alive; checkCurrentState does
     * nothing once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The long-lived consumer; null means there is nothing to remove or re-register.
     */
    private Consumer<Integer> screenRecordingCallback;

    // 缓存上一次的录屏状态
    private boolean lastKnownRecordingState = false;
    // 上次显示 Toast 的时间，用于防抖
    private long lastRecordingLogTime = 0L;
    // 上次成功刷新窗口的时间，用于限制刷新频率
    private long lastWindowRefreshTime = 0L;

    private AppRecordingMonitor() {
    }

    public static AppRecordingMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 主动查询当前录屏状态
     * 如果检测到正在录屏，会通知回调
     */
    public void checkCurrentState() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Calling this before start, or after stop, does nothing.
        if (activity == null || !started) {
            return;
        }
        if (Build.VERSION.SDK_INT < API_SCREEN_RECORDING_CALLBACK) {
            return;
        }

        log("checkCurrentState: 查询状态");

        try {
            WindowManager wm = activity.getWindowManager();
            if (wm == null) {
                return;
            }

            // 反射查询当前录屏状态
            queryCurrentStateViaReflection(activity, wm);
            
            // 刷新窗口
            triggerWindowVisibilityRefresh(activity);
        } catch (Throwable t) {
            log("checkCurrentState 异常: " + t);
        }
    }

    /**
     * Synchronized with stop so the started check and its update cannot interleave between
     * threads.
     */
    public synchronized void start(Activity activity, Callback listener) {
        final int sdk = Build.VERSION.SDK_INT;
        log("start() SDK=" + sdk + ", started=" + started);

        // Listener and activity are updated before the started check, so a repeated start
        // redirects checkCurrentState to the new activity, while the consumer stays registered on
        // the first activity's WindowManager.
        this.callback = listener;
        this.activityRef = new WeakReference<>(activity);

        if (started) {
            log("已启动，跳过重复注册");
            return;
        }
        started = true;

        if (sdk >= API_SCREEN_RECORDING_CALLBACK) {
            // 注册回调并查询当前状态
            registerScreenRecordingCallback(activity);
        } else {
            log("API < 34，不支持");
        }
    }

    public synchronized void stop(Activity activity) {
        log("stop()");
        if (!started) {
            return;
        }
        started = false;
        lastWindowRefreshTime = 0L; // 重置，确保下次启动时能正常刷新

        if (Build.VERSION.SDK_INT >= API_SCREEN_RECORDING_CALLBACK) {
            unregisterScreenRecordingCallback(activity);
        }
    }

    private void handleRecordingState(Activity activity, boolean recording) {
        log("handleRecordingState: " + recording);
        // The listener is read when the posted task runs, not when it is posted, so a listener
        // swapped in by a later start gets the notification.
        mainHandler.post(() -> {
            Callback listener = callback;
            if (listener != null) {
                listener.onAppContentCaptured(recording);
            }
        });
        // Only the log line is debounced; the listener is notified every time. The test is strict:
        // with a log at t=0, a call at t=2000 is skipped and one at t=2001 logs again.
        if (recording) {
            long now = System.currentTimeMillis();
            // 防抖：2 秒内只提示一次
            if (now - lastRecordingLogTime > 2000L) {
                lastRecordingLogTime = now;
                mainHandler.post(() -> log("★★★ 显示 Toast: 用户正在录屏 ★★★"));
            }
        }
        this.lastKnownRecordingState = recording;
    }

    /**
     * 临时注册一个回调，按注册的返回值判断当前状态，再通过反射移除。
     * 失败时移除临时回调。
     */
    private void queryCurrentStateViaReflection(Activity activity, WindowManager wm) {
        // A non-null tempCallback means the temporary consumer may still be registered, which
        // tells the finally block whether it must remove it.
        Consumer<Integer> tempCallback = null;
        try {
            tempCallback = state -> log("临时回调收到: " + state);
            // A throwaway consumer is registered; the registration returns the current state. Only
            // an Integer equal to 1 counts as recording.
            Object result = ScreenRecordingCompat.registerConsumer(wm, activity.getMainExecutor(), tempCallback);
            // Removal goes through reflective lookup; once it succeeds, the reference is cleared
            // so the finally block does not remove it a second time.
            wm.getClass().getMethod("removeScreenRecordingCallback", Consumer.class).invoke(wm, tempCallback);
            tempCallback = null;
            log("反射结果类型: " + (result != null ? result.getClass().getSimpleName() : "null"));
            if (result instanceof Integer) {
                int currentState = (Integer) result;
                log("★ 反射查询状态: " + currentState + " (1=录屏中)");
                // A result of 0 triggers no notification, so this query can report only that
                // recording has started, never that it has stopped.
                if (currentState == 1) {
                    log("检测到启动时已在录屏！");
                    handleRecordingState(activity, true);
                }
            } else {
                log("反射返回非Integer，无法查询");
            }
        } catch (Throwable t) {
            log("反射查询失败: " + t.getMessage());
        } finally {
            if (tempCallback != null) {
                try {
                    wm.removeScreenRecordingCallback(tempCallback);
                } catch (Throwable ignored) {
                }
            }
        }
    }
    
    private void registerScreenRecordingCallback(Activity activity) {
        try {
            WindowManager wm = activity.getWindowManager();
            if (wm == null) {
                log("WindowManager 为 null");
                return;
            }

            // The lambda captures the activity directly rather than through activityRef, and every
            // state delivered to it is passed on as recording or not.
            screenRecordingCallback = (Integer state) -> {
                log("★★★ 回调收到状态: " + state + " (1=录屏中, 0=未录屏)");
                handleRecordingState(activity, state == 1);
            };

            ScreenRecordingCompat.registerConsumer(wm, activity.getMainExecutor(), screenRecordingCallback);
            log("回调注册成功");
            
            // 立即反射查询当前状态
            queryCurrentStateViaReflection(activity, wm);
            
            // 延迟重新注册回调
            scheduleCallbackReregistration(activity, wm);
        } catch (Throwable t) {
            log("注册失败: " + t);
        }
    }

    /**
     * 定时重新注册回调，之后触发一次窗口刷新
     */
    private void scheduleCallbackReregistration(Activity activity, WindowManager wm) {
        // One task is posted per delay, all from this moment, so they fire at about 200, 500 and
        // 1000 ms after registration, not one after another.
        long[] delays = new long[]{200, 500, 1000};
        for (int i = 0; i < delays.length; i++) {
            final long delay = delays[i];
            mainHandler.postDelayed(() -> {
                if (!started || screenRecordingCallback == null) {
                    return;
                }
                try {
                    log("重新注册回调 (" + delay + "ms)");
                    
                    // 重新注册回调
                    Consumer<Integer> oldCallback = screenRecordingCallback;
                    // The same consumer object is removed now and registered again 50 ms later;
                    // the inner task checks only started, so the consumer stays registered if stop
                    // has not run.
                    wm.removeScreenRecordingCallback(oldCallback);
                    
                    // 延迟 50ms 后再注册
                    mainHandler.postDelayed(() -> {
                        if (!started) return;
                        try {
                            ScreenRecordingCompat.registerConsumer(wm, activity.getMainExecutor(), oldCallback);
                            screenRecordingCallback = oldCallback;
                            log("重新注册成功");
                        } catch (Throwable t) {
                            // 忽略
                        }
                    }, 50);

                } catch (Throwable t) {
                    log("重新注册异常: " + t);
                }
            }, delay);
        }
        
        // 最后执行一次窗口刷新
        mainHandler.postDelayed(() -> triggerWindowVisibilityRefresh(activity), 300);
    }

    private void triggerWindowVisibilityRefresh(Activity activity) {
        long now = System.currentTimeMillis();
        // Throttle: after a refresh at t=1000, a call at t=1300 returns early, and one at t=1500
        // proceeds because 500 is not less than 500.
        if (now - lastWindowRefreshTime < 500) {
            return;
        }
        lastWindowRefreshTime = now;

        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            View decor = window.getDecorView();
            if (decor == null) {
                return;
            }
            
            log("触发窗口刷新");
            
            // 轻量刷新 1：切换 decorView alpha
            final float originalAlpha = decor.getAlpha();
            decor.setAlpha(0.99f);
            mainHandler.postDelayed(() -> {
                try {
                    decor.setAlpha(originalAlpha);
                } catch (Throwable ignored) {
                }
            }, 50);
            
            // 轻量刷新 2：轻微改变并还原 dimAmount
            mainHandler.postDelayed(() -> applyDimPulse(window), 100);
        } catch (Throwable t) {
            log("窗口刷新异常: " + t);
        }
    }

    private void applyDimPulse(Window window) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            final float originalDim = attributes.dimAmount;
            // The change to the window's LayoutParams object only takes effect through
            // setAttributes, which is why setAttributes is called again after the original value
            // is written back 30 ms later.
            attributes.dimAmount = 0.001f;
            window.setAttributes(attributes);
            mainHandler.postDelayed(() -> {
                try {
                    attributes.dimAmount = originalDim;
                    window.setAttributes(attributes);
                } catch (Throwable ignored) {
                }
            }, 30);
        } catch (Throwable ignored) {
        }
    }

    private void unregisterScreenRecordingCallback(Activity activity) {
        if (screenRecordingCallback == null) {
            return;
        }
        try {
            WindowManager wm = activity.getWindowManager();
            if (wm != null) {
                wm.removeScreenRecordingCallback(screenRecordingCallback);
                log("回调已移除");
            }
        } catch (Throwable t) {
            log("移除回调异常: " + t.getMessage());
        } finally {
            // Cleared even when removal failed or no WindowManager was available, so a later stop
            // or re-registration task sees nothing to act on.
            screenRecordingCallback = null;
        }
    }

    private void log(String message) {
        LogUtils.i(TAG, message);
    }

    /**
     * Static hook that writes a temporary-callback state through the given monitor's log method.
     */
    static void logTempCallbackState(AppRecordingMonitor monitor, Integer state) {
        monitor.log("临时回调收到: " + state);
    }

}
