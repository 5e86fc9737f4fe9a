/*
 * Builds ad events and sends every one through sendAdEvent, which logs it and picks the SDK
 * overload by whether options exist. Cold start attaches the wrapped callback, feed attaches a
 * view only when one is given, and first sends bare. The home path shares AdShowRecord's lock and
 * flag, so the timer event goes out only while homeShown is still unset.
 */
package ads

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import app.cloud.AppAdEventCallback
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.config.AdEventOptions
import events.AdEventListener

object AdRouter {
    @JvmStatic
    fun sendAdEvent(activity: Activity, key: String, tag: String?, options: AdEventOptions?) {
        Log.d(
            "VaultBoot",
            "adEvent key=$key tag=$tag activity=${activity.javaClass.simpleName} source=AdRouter"
        )
        // Null options use the overload without an options argument rather than passing null
        // through.
        if (options != null) {
            XzyAd.adEvent(activity, key, tag, options)
        } else {
            XzyAd.adEvent(activity, key, tag)
        }
    }

    fun showColdStart(activity: Activity, callback: AppAdEventCallback) {
        val options = AdEventOptions()
        // The caller's AppAdEventCallback is wrapped in AdEventListener before it is attached to the
        // options.
        options.setAdEventCallBack(AdEventListener(callback))
        Log.d("VaultBoot", "XzyAd showColdStart invoke adEvent activity=${activity.javaClass.simpleName}")
        sendAdEvent(activity, "clod_start", "clod_start", options)
    }

    fun feedAd(activity: Activity, feedView: FrameLayout?, scene: String?) {
        // A null feedView yields null options, so the event goes out without any options object.
        val options = feedView?.let {
            AdEventOptions().apply { setFeedView(it) }
        }
        sendAdEvent(activity, "feed", scene, options)
    }

    fun firstAd(activity: Activity, scene: String?) {
        sendAdEvent(activity, "first", scene, null)
    }

    fun showHomeAd(activity: Activity) {
        // The timer event is sent only once; the home event every time.
        val firstTime = synchronized(AdShowRecord.lock) {
            if (AdShowRecord.homeShown) {
                false
            } else {
                AdShowRecord.homeShown = true
                true
            }
        }
        if (firstTime) {
            sendAdEvent(activity, "timer", "timer_full", null)
        }
        sendAdEvent(activity, "home", "home_full", null)
    }
}
