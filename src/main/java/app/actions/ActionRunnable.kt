/*
 * Runs one deferred call chosen by actionId on target, so a single Runnable type can be posted for
 * many callbacks across UI widgets, monitors and app startup. The constructor pairs an object with
 * an id, and run casts that object to the type the id expects. If the pairing does not match, the
 * cast throws ClassCastException. Ids 0 to 16 have fixed handlers, and any other id treats target
 * as a no-argument function.
 */
package app.actions

import textfield.DropdownController
import textfield.ExposedMenuState
import app.tasks.SideSheetState
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.constraintlayout.helper.widget.Carousel
import com.taldafen.vault.VaultApp
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.lorreria.adsdk.XzyAdManager
import com.lorreria.adsdk.utils.monitor.AppRecordingMonitor
import com.lorreria.adsdk.utils.monitor.DisplayMonitor
import com.lorreria.adsdk.utils.monitor.ScreenMonitorManager
import com.lorreria.sdk.adobf.AdTask
import com.lorreria.sdk.adobf.AdTaskRunner
import com.lorreria.sdk.adobf.CrashHandlerManager
import com.byazt.lsx.MediaHelper
import com.byazt.lsx.MediaItem

class ActionRunnable(val target: Any, val actionId: Int) : Runnable {

    override fun run() {
        // Most ids forward to a single method. Ids 2 and 4 also read and write fields on the
        // target state.
        when (actionId) {
            0 -> (target as CarouselLayoutManager).a()

            1 -> MediaHelper.process(target as MediaItem)

            // settlingPosted is cleared first, so it is false on every exit from this branch. If
            // there is no drag helper, or continueSettling(true) returns false, behavior.a runs
            // with the target state only when behavior.h is 2. Otherwise state.continueSettling is
            // called with the same target state.
            2 -> {
                val state = target as SideSheetState
                state.settlingPosted = false
                val behavior = state.behavior as SideSheetBehavior<*>
                val viewDragHelper = behavior.i
                if (viewDragHelper == null || !viewDragHelper.continueSettling(true)) {
                    if (behavior.h == 2) behavior.a(state.targetState)
                } else {
                    state.continueSettling(state.targetState)
                }
            }

            3 -> (target as DropdownController).updateIcon(true)

            // isPopupShowing is read once, and that same value goes to both updateChecked and
            // popupShowing, so the two cannot disagree.
            4 -> {
                val state = target as ExposedMenuState
                val popupShowing = state.autoCompleteView.isPopupShowing
                state.updateChecked(popupShowing)
                state.popupShowing = popupShowing
            }

            5 -> (target as TextInputLayout).d_3.requestLayout()

            6 -> RippleHostView.a(target as RippleHostView)

            7 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)

            8 -> Carousel.a(target as Carousel)

            9 -> (target as com.google.android.material.timepicker.e).a()

            10 -> (target as AppRecordingMonitor).checkCurrentState()

            11 -> (target as DisplayMonitor).check()

            12 -> ScreenMonitorManager.runTimeout(target as ScreenMonitorManager)

            13 -> (target as XzyAdManager).runScheduled()

            14 -> (target as VaultApp).fireHotStartIfForeground()

            15 -> AdTaskRunner.run(target as AdTask)

            16 -> (target as CrashHandlerManager).handle()

            else -> (target as () -> Unit).invoke()
        }
    }
}
