// STAND-IN for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process AAR): the process is
// STARTED while any activity is started and RESUMED while any is resumed; it falls back to CREATED
// 700 ms after the last activity stops, as the library does. It binds itself to the running
// Application on first use (the library does that from androidx.startup's provider); a new
// Application (a new Robolectric test) gets a new owner.
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
    private val handler = Handler(Looper.getMainLooper())
    private var started = 0
    private var resumed = 0
    private var pauseSent = true
    private var stopSent = true
    private val delayedPause = Runnable { dispatchPauseIfNeeded(); dispatchStopIfNeeded() }

    private fun dispatchPauseIfNeeded() {
        if (resumed == 0) { pauseSent = true; registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE) }
    }

    private fun dispatchStopIfNeeded() {
        if (started == 0 && pauseSent) { registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP); stopSent = true }
    }

    private fun attach(app: Application) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
                if (started == 1 && stopSent) { registry.handleLifecycleEvent(Lifecycle.Event.ON_START); stopSent = false }
            }
            override fun onActivityResumed(activity: Activity) {
                resumed++
                if (resumed == 1) {
                    if (pauseSent) { registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); pauseSent = false }
                    else handler.removeCallbacks(delayedPause)
                }
            }
            override fun onActivityPaused(activity: Activity) {
                resumed--
                if (resumed == 0) handler.postDelayed(delayedPause, TIMEOUT_MS)
            }
            override fun onActivityStopped(activity: Activity) {
                started--
                dispatchStopIfNeeded()
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    companion object {
        private const val TIMEOUT_MS = 700L
        private var instance: ProcessLifecycleOwner? = null
        private var boundTo: Application? = null

        @JvmStatic
        fun get(): LifecycleOwner {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
            val current = instance
            if (current != null && app === boundTo) return current
            return ProcessLifecycleOwner().also { owner ->
                instance = owner
                boundTo = app
                // With no running Application nothing is attached, so the owner stays INITIALIZED
                // and later get() calls without one return it, unlike androidx, whose owner
                // reaches CREATED at startup.
                app?.let(owner::attach)
            }
        }
    }
}
