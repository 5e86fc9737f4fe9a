/*
 * Holds the kwad SDK ad objects and slot sizes used by the ad loaders. Each loader keeps its last
 * ad in a nullable var that starts as null. The draw loader also keeps the rendered view and
 * reaches its Context through a WeakReference, so holding the loader does not keep that Context
 * alive.
 */
package app.ksads

import android.content.Context
import android.view.View
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsRewardVideoAd
import java.lang.ref.WeakReference

/** Width and height of an ad slot. */
class KsAdSlot(val width: Int, val height: Int)

/** Loads a Kuaishou draw ad and renders it into [drawView]. */
class KsDrawLoader(val contextRef: WeakReference<Context>, val adSlot: KsAdSlot) {
    var drawAd: KsDrawAd? = null
    var drawView: View? = null
    fun notifyRenderSuccess(width: Int, height: Int) {
    }
}

class KsNativeLoader {
    var nativeAd: KsNativeAd? = null
}

class KsFullVideoLoader {
    var fullScreenVideoAd: KsFullScreenVideoAd? = null
}

class KsInterstitialLoader {
    var interstitialAd: KsInterstitialAd? = null
}

class KsRewardVideoLoader {
    var rewardVideoAd: KsRewardVideoAd? = null
}

/** Ad request, renderer and session parts that hold SDK resources until released. */
open class KsReleasable {
    fun release() {
    }
}

class KsAdRequest : KsReleasable()

class KsAdRenderer : KsReleasable()

class KsAdSession : KsReleasable()
