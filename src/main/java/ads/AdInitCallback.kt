/*
 * Forwards the ad SDK's init result to the boot code, but only when an AdStartInfo was supplied;
 * with a null state, success and fail just log. Both paths launch in the state's view model scope
 * and pass the same activity, cold-start flag and continuation to the matching resumed-activity
 * handler. Success also passes how long init took.
 */
package ads

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.boot.AdStartInfo
import app.boot.initFailureWhenResumed
import app.boot.initSuccessWhenResumed
import com.lorreria.adsdk.XzyAdManager
import kotlinx.coroutines.launch

class AdInitCallback(
    private val state: AdStartInfo?
) : XzyAdManager.InitCallback {
    override fun success() {
        Log.d("VaultBoot", "XzyAd.start success()")
        // The wait is measured here, before launch, so the time spent dispatching the coroutine is
        // not counted.
        if (state != null) {
            // Time since state.startElapsedMs on the monotonic clock. For example, startElapsedMs 1000 and
            // now 1350 gives 350 ms.
            val waitedMs = SystemClock.elapsedRealtime() - state.startElapsedMs
            // Launching in viewModelScope ties the handler to that view model, so it is cancelled
            // if the model is cleared first.
            state.model.viewModelScope.launch {
                initSuccessWhenResumed(
                    activity = state.activity,
                    elapsed = waitedMs,
                    firstColdStart = state.firstColdStart,
                    cont = state.continuation
                )
            }
        }
    }

    override fun fail(code: Int, msg: String) {
        Log.w("VaultBoot", "XzyAd.start fail() code=$code msg=$msg")
        if (state != null) {
            state.model.viewModelScope.launch {
                initFailureWhenResumed(
                    activity = state.activity,
                    code = code,
                    msg = msg,
                    firstColdStart = state.firstColdStart,
                    cont = state.continuation
                )
            }
        }
    }
}
