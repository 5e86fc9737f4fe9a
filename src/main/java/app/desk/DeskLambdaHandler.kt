/*
 * Handles a one-argument callback by kind. It can start chat image recognition, store a freshly
 * created FrameLayout and post a monitor onto it, pick a list element by index, remove a posted
 * runnable, or run a locked callback. The default kind requires value to be an IOException,
 * because the cast runs before the lock is taken.
 */
package app.desk

import android.net.Uri
import android.widget.FrameLayout
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.taldafen.vault.ui.DeskViewModel
import java.io.IOException
import app.ads.MonitorAction
import handler.HandlerHolder
import locked.CallbackLock
import locked.LockedCallback

class DeskLambdaHandler(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val uris = value as List<Uri>
                // An empty selection starts no recognition, and the completion action in extra is
                // not called either.
                if (uris.isNotEmpty()) {
                    (target as DeskViewModel).recognizeChatImages(uris, extra as () -> Unit)
                }
            }
            1 -> {
                val view = value as FrameLayout
                (target as MutableState<FrameLayout?>).value = view
                // The view is stored in the state first. The monitor is posted so that it runs on
                // the view's thread after the current frame work, sharing the int state in extra.
                view.post(MonitorAction(0, view, extra as MutableIntState))
            }
            // Only this kind returns a result. For example, value 2 passes element 2 of extra to
            // target and returns whatever target gives back. An index outside the list throws.
            2 -> return (target as (Any?) -> Any?)((extra as List<*>)[(value as Number).toInt()])
            // Removes every pending post of that runnable from the holder's handler.
            3 -> (target as HandlerHolder).handler.removeCallbacks(extra as Runnable)
            else -> {
                (value as IOException)
                // run() runs while holding target's monitor.
                synchronized(target as CallbackLock) { (extra as LockedCallback).run() }
            }
        }
        // Every kind except 2 returns Unit.
        return Unit
    }
}
