/*
 * Tracks the current Activity for VaultApp and works with HotStartObserver on the hot start flags.
 * Start and resume record the activity and retry a pending hot start, and a normal stop sets
 * pendingForeground. Ad overlay activities never become currentActivity; one stopping while
 * pendingForeground is false sets adOverlayClosed.
 */
package vault

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.taldafen.vault.VaultApp

/**
 * 监听 Activity 生命周期，记录当前 Activity 并协调热启动。
 */
class ActivityTracker(private val app: VaultApp) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        /**
         * 广告覆盖层 Activity 不计为回到前台，也不触发 [VaultApp.fireHotStartIfForeground]。
         */
        if (VaultApp.isAdOverlayActivity(activity)) {
            return
        }
        // Clearing this on each normal start lets a later overlay stop count as happening over a
        // visible app.
        app.pendingForeground = false
        app.currentActivity = activity
        if (app.hotStartPending) {
            // Posted to run after this start callback returns, not inside it.
            app.mainHandler.post {
                app.fireHotStartIfForeground()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (VaultApp.isAdOverlayActivity(activity)) {
            return
        }
        app.currentActivity = activity
        /**
         * 热启动仍待执行时在此再尝试一次。
         */
        if (app.hotStartPending) {
            app.fireHotStartIfForeground()
        }
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        /**
         * 广告覆盖层停止且应用未进入后台时，标记跳过下一次 hot_start。
         */
        if (VaultApp.isAdOverlayActivity(activity)) {
            if (!app.pendingForeground) {
                app.adOverlayClosed = true
                Log.d(
                    "VaultBoot",
                    "suppress hot_start after in-app ad overlay stop -> ${activity.javaClass.simpleName}"
                )
            }
            return
        }
        // Stays true until the next normal start, so an overlay stopping in between does not set
        // adOverlayClosed.
        app.pendingForeground = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        // An identity check, so destroying an older activity never clears a newer one already
        // recorded.
        if (app.currentActivity === activity) {
            app.currentActivity = null
        }
    }
}
