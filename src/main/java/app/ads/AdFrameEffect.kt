/*
 * Sets up an ad container for Compose. When the effect runs, it installs a hierarchy listener, a
 * global layout listener and a lifecycle observer, and all three feed the ad view's height into
 * heightPx. It then requests the feed ad at most once per slot. The returned LayoutDisposable is
 * handed the owner, observer, container and layout listener.
 */
package app.ads

import ads.AdRouter
import android.app.Activity
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * [AdFeedFrame] 的 DisposableEffect：容器就绪后请求一次信息流广告，并监听容器子视图、布局和页面生命周期，
 * 让 Compose 里的高度跟随广告视图；容器还没有时什么也不做。
 */
class AdFrameEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val frame: MutableState<FrameLayout?>,
    private val bind: (FrameLayout, NativeAd) -> Unit,
    private val activity: Activity,
    private val adReady: MutableState<Boolean>,
    private val heightPx: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // With no container yet the effect registers nothing and returns a no-op disposable.
        val container = frame.value ?: return NoOpDisposable()
        container.setOnHierarchyChangeListener(HierarchyChangeListener(container, heightPx))
        val layoutListener = LayoutListener(container, heightPx)
        container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        val observer = ContainerLifecycleObserver(container, heightPx)
        lifecycleOwner.lifecycle.addObserver(observer)
        // 每个广告位只请求一次。
        if (!adReady.value) {
            // The flag is set before the request, so a rerun of the effect cannot start a second
            // load for this slot.
            adReady.value = true
            AdRouter.feedAd(activity, container, null)
            bind(container, NativeAd(container))
        }
        return LayoutDisposable(lifecycleOwner, observer, container, layoutListener)
    }
}
