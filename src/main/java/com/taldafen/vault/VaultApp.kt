/*
 * Holds process-wide launch state and decides when a hot_start ad event may be sent. onCreate
 * gives an activity tracker and a process lifecycle observer this same instance, so they work on
 * the fields below. fireHotStartIfForeground reads hotStartPending and currentActivity to decide
 * whether to send now, defer or drop the request. The instance fields are plain vars with no
 * locking. The companion flags coldStartPending and splashDone are volatile and are read and
 * written by LaunchGateModel and HostActivity.
 */
package com.taldafen.vault

import ads.AdRouter
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.activity.XzyAdSplashActivity

class VaultApp : Application() {
    var firstLaunch: Boolean = true

    override fun onCreate() {
        super.onCreate()
        // The tracker and the hot start observer both receive this Application instance.
        registerActivityLifecycleCallbacks(vault.ActivityTracker(this))

        ProcessLifecycleOwner.get().lifecycle.addObserver(vault.HotStartObserver(this))
        Log.d("VaultBoot", "VaultApp onCreate: hot_start observer registered")
    }

    var adOverlayClosed: Boolean = false

    var pendingForeground: Boolean = false

    var backgrounded: Boolean = false

    /**
     * 待发送的热启动请求标记。
     */
    var hotStartPending: Boolean = false

    /**
     * 当前前台 Activity 引用。
     */
    var currentActivity: Activity? = null

    /**
     * Handler bound to the main looper, for posting work onto the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 有待发的热启动请求且宿主 Activity 可用时，在前台发送 hot_start。
     * 宿主为广告页时推迟发送。
     */
    fun fireHotStartIfForeground() {
        // Checks run in order. With no pending request it does nothing. A missing activity or an
        // ad overlay host leaves the flag set so a later call can retry. An SDK that is not ready
        // clears the flag, so that request is dropped for good.
        if (!hotStartPending) return
        val act = currentActivity
        if (act == null) {
            Log.d("VaultBoot", "defer hot_start: host activity not ready")
            return
        }
        if (isAdOverlayActivity(act)) {
            Log.d(
                "VaultBoot",
                "defer hot_start: host is ad overlay -> ${act.javaClass.simpleName}"
            )
            return
        }
        if (!XzyAd.isReady()) {
            Log.d("VaultBoot", "skip hot_start: XzyAd not ready")
            hotStartPending = false  // SDK 未就绪，放弃热启动
            return
        }
        // Cleared before sending, so a repeated call cannot send a second event for the same
        // request.
        hotStartPending = false
        Log.d("VaultBoot", "hot_start on process foreground -> ${act.javaClass.simpleName}")
        if (act.javaClass != XzyAdSplashActivity::class.java) {
            AdRouter.sendAdEvent(act, "hot_start", "hot_start", null)
        }
    }

    companion object {
        @Volatile
        var coldStartPending: Boolean = true

        @Volatile
        var splashDone: Boolean = false

        /**
         * Counts the SDK splash activity as an ad overlay. So is any activity whose fully
         * qualified class name contains one of the listed fragments. Matching is by substring, so
         * a package prefix covers every class under that package.
         */
        fun isAdOverlayActivity(activity: Activity): Boolean {
            if (activity is XzyAdSplashActivity) return true
            val className = activity.javaClass.name
            return className.contains("Stub_Standard") || className.contains("com.bytedance") || className.contains("mobads") || className.contains("ksad") ||
                className.contains("TTFullScreen") || className.contains("FullScreenVideo")
        }
    }
}
