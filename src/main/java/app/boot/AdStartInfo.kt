package app.boot

import androidx.appcompat.app.AppCompatActivity
import com.taldafen.vault.splash.LaunchGateModel
import kotlinx.coroutines.CancellableContinuation

/** XzyAd.start 回调所需的现场：开始时间、门控模型、页面、是否首次冷启，以及等待中的协程。 */
class AdStartInfo(
    val startElapsedMs: Long,
    val model: LaunchGateModel,
    val activity: AppCompatActivity,
    val firstColdStart: Boolean,
    val continuation: CancellableContinuation<Unit>,
)
