/*
 * Polls the ad manager for a download URL, stores the first non-blank trimmed value in urlState,
 * then sets finishedState true whether or not a URL was found.
 */
package app.migrate

import androidx.compose.runtime.MutableState
import com.lorreria.adsdk.XzyAdManager
import kotlinx.coroutines.delay

class DownloadUrlPoller(
    private val urlState: MutableState<String?>,
    private val finishedState: MutableState<Boolean>,
) {
    // Tries up to 12 times, 350 ms apart, then marks polling as finished either way.
    suspend fun poll() {
        for (attempt in 0 until 12) {
            val candidate = XzyAdManager.getInstance().downloadUrl.trim()
            if (candidate.isNotBlank()) {
                urlState.value = candidate
                break
            }
            // Skips the pause after the final attempt.
            if (attempt < 11) {
                delay(350)
            }
        }
        finishedState.value = true
    }
}
