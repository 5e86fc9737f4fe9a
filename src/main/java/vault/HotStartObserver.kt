/*
 * Decides at each process start whether to request a hot start; when it does, it sets
 * hotStartPending and posts fireHotStartIfForeground. The first start is skipped as a cold start,
 * and so is one with no recorded background transition. A start following an ad overlay close is
 * skipped once, clearing that flag. onStop records backgrounded.
 */
package vault

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.taldafen.vault.VaultApp

/**
 * 监听进程前后台切换，决定是否执行 hot_start。
 */
class HotStartObserver(private val app: VaultApp) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        if (app.firstLaunch) {
            app.firstLaunch = false
            Log.d("VaultBoot", "skip hot_start on cold start")
            return
        }
        if (!app.backgrounded) {
            Log.d("VaultBoot", "skip hot_start: process start without background transition")
            return
        }
        // Cleared before the overlay check, so even a skipped start uses up this background
        // transition.
        app.backgrounded = false
        if (app.adOverlayClosed) {
            app.adOverlayClosed = false
            Log.d("VaultBoot", "skip hot_start after ad overlay background blip")
            return
        }
        app.hotStartPending = true
        app.mainHandler.post {
            app.fireHotStartIfForeground()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        app.backgrounded = true
        // adOverlayClosed stays set: an ad overlay that closed over the foreground app skips the next
        // hot_start, and onStart clears it.
        Log.d("VaultBoot", "app entered background")
    }
}
