/*
 * Simulates sending feedback: it raises the shared sending flag, waits 600 ms, clears the flag,
 * shows a short toast and then calls onSubmitted.
 */
package app.ui.feedback

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class FeedbackSubmitJob(
    private val context: Context,
    private val onSubmitted: () -> Unit,
    private val sending: MutableState<Boolean>,
) {
    suspend fun submit() {
        sending.value = true
        // The pause is the only work done, so the button shows loading for 600 ms.
        delay(600L)
        sending.value = false
        Toast.makeText(context, "已收到，感谢反馈", Toast.LENGTH_SHORT).show()
        onSubmitted()
    }
}

/** Sends the feedback through [FeedbackSubmitJob]. */
suspend fun submitFeedback(context: Context, onSubmitted: () -> Unit, sending: MutableState<Boolean>) =
    FeedbackSubmitJob(context, onSubmitted, sending).submit()
