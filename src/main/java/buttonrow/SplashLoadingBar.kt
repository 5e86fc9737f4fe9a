/*
 * Drives the splash screen's loading bar. A SplashLoadingState holds a done flag that the bar
 * composable watches. FinishSplashLoading sets that flag and is posted through
 * SplashLoadingState.post, so the write happens on the main thread. SplashLoadingHolder keeps the
 * current splash's state for callers outside composition, and ColdStartFlag.reset sets
 * VaultApp.coldStartPending back to true.
 */
package buttonrow

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import com.taldafen.vault.VaultApp

/** 闪屏底部加载条的状态；[done] 为 true 时进度直接走满。 */
class SplashLoadingState {
    val done = mutableStateOf(false)

    companion object {
        // Bound to the main looper, so posted actions run on the UI thread in the order they were
        // posted.
        private val main = Handler(Looper.getMainLooper())

        /** 在主线程执行对加载条的操作。 */
        fun post(action: Runnable) {
            main.post(action)
        }
    }
}

/** 加载条操作：结束加载（进度走满）；kind 只有 1 这一种。 */
class FinishSplashLoading(val state: SplashLoadingState, val kind: Int) : Runnable {
    override fun run() {
        state.done.value = true
    }
}

/** 当前闪屏共用的加载条状态。 */
object SplashLoadingHolder {
    var current: SplashLoadingState? = null
}

/** 首次冷启标记的复位：SDK 启动失败时，下一次门控仍按首次冷启处理。 */
object ColdStartFlag {
    fun reset() {
        VaultApp.coldStartPending = true
    }
}

/** 闪屏底部的加载条：3 秒内走到 90%，结束时走满。 */
@Composable
fun SplashLoadingBar(state: SplashLoadingState, modifier: Modifier = Modifier) {
    val progress = remember { Animatable(0f) }
    // Keyed on done, so setting it to true restarts the effect, cancels the running 0.9 animation
    // and snaps the bar to 1.
    LaunchedEffect(state.done.value) {
        if (state.done.value) progress.snapTo(1f) else progress.animateTo(0.9f, tween(3000))
    }
    Column(modifier.padding(horizontal = 48.dp, vertical = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The percentage is truncated, so 0.457 shows as 45%.
        Text("加载中 ${(progress.value * 100).toInt()}%", color = AppColors.textSecondary, fontSize = 12.sp)
        LinearProgressIndicator(progress = { progress.value }, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
    }
}
