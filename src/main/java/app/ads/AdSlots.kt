/*
 * Renders native ad slots in Compose by hosting a FrameLayout through AndroidView and letting an
 * effect bind an ad into it once the frame state is set. The layout height starts at zero and
 * follows a pixel height held in state, so a slot takes no space until that height is positive.
 * FeedSlot finds the hosting Activity by unwrapping the Context and draws nothing when there is
 * none, while PageFeedBar pads the slot and picks the home or side variant. Page-entry ad work and
 * click handlers are also tied to the current Activity.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.desk.DeskLambdaHandler

/**
 * Hosts a native ad inside a [FrameLayout]; the frame stays at zero height until a height is known.
 */
@Composable
fun AdFeedFrame(
    activity: Activity,
    modifier: Modifier,
    bind: (FrameLayout, NativeAd) -> Unit,
) {
    // These state holders are shared: frame and heightPx go to the AndroidView update handler, and
    // all three go to the lifecycle effect below.
    val frame = remember { mutableStateOf<FrameLayout?>(null) }
    val heightPx = remember { mutableIntStateOf(0) }
    val adReady = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val density = LocalDensity.current
    // Converts the stored pixel height with the current density; for example, 300 px at density
    // 2.0 gives 150.dp.
    val heightDp = with(density) { heightPx.intValue.toDp() }
    AndroidView(
        factory = { context -> FrameLayout(context) },
        modifier = modifier
            .fillMaxWidth()
            .then(if (heightPx.intValue > 0) Modifier.height(heightDp) else Modifier.height(0.dp)),
        update = remember { DeskLambdaHandler(1, frame, heightPx) }::invoke,
    )
    // Keyed on frame.value, so the effect is disposed and rerun when the frame state changes, and
    // also when the lifecycle owner changes.
    DisposableEffect(lifecycleOwner, frame.value) {
        AdFrameEffect(lifecycleOwner, frame, bind, activity, adReady, heightPx).invoke(this)
    }
}

@Composable
fun FeedSlot(
    modifier: Modifier,
    floatAbovePager: Boolean,
) {
    // With no Activity in the context chain, the slot composes nothing.
    val activity = rememberActivity() ?: return
    // rememberSaveable keeps this flag across configuration changes, and the bind callback sets it
    // to floatAbovePager.
    val loaded = rememberSaveable { mutableStateOf(false) }
    AdFeedFrame(activity, modifier) { _, _ ->
        loaded.value = floatAbovePager
    }
}

@Composable
fun HomeStreamSlot(
    modifier: Modifier,
) {
    FeedSlot(modifier, floatAbovePager = true)
}

@Composable
fun SideStreamSlot(
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    FeedSlot(modifier, floatAbovePager = false)
}

/** Shows the home slot when [isHome], otherwise the side-stream slot. */
@Composable
fun PageFeedBar(
    isHome: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val body = modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp, vertical = 6.dp)
    if (isHome) {
        HomeStreamSlot(modifier = body)
    } else {
        SideStreamSlot(body)
    }
}

@Composable
fun rememberActivity(): Activity? {
    val context = LocalContext.current
    // Keyed on the context, so the lookup reruns only when LocalContext changes. It walks
    // baseContext through ContextWrapper layers until an Activity turns up, and it returns null on
    // reaching a context that is neither.
    return remember(context) {
        var current: Context? = context
        while (current != null) {
            if (current is Activity) return@remember current
            current = (current as? ContextWrapper)?.baseContext
        }
        null
    }
}

/** Runs the page-entry ad work whenever [pageKey] or the activity changes. */
@Composable
fun EnterPageAds(pageKey: String) {
    val activity = rememberActivity()
    // LaunchedEffect cancels the previous run and starts again when either key changes, and a null
    // activity is passed on unchanged.
    LaunchedEffect(pageKey, activity) {
        PageEntryAds.onEnter(activity)
    }
}

/** Remembers a click handler bound to the current activity. */
@Composable
fun rememberClickAdHandler(): (() -> Unit) -> Unit {
    val activity = rememberActivity()
    // A new handler is built only when the resolved activity changes, so otherwise callers keep
    // the same function instance.
    return remember(activity) {
        ClickAdHandler(activity)
    }
}
