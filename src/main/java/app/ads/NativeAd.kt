package app.ads

import android.widget.FrameLayout

/** 绑定到某个容器的信息流广告位。 */
class NativeAd(val container: FrameLayout)
