package app.ui.cloud

import android.content.Context
import androidx.compose.runtime.MutableState
import app.cloud.FileCategory
import app.ui.feedback.submitFeedback
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hands the cloud restore of [category] to [confirm], which runs it once the user agrees. */
internal fun confirmRestoreCloudAction(
    confirm: (() -> Unit) -> Unit,
    viewModel: DeskViewModel,
    category: FileCategory,
    onDone: () -> Unit,
): () -> Unit = {
    confirm(restoreCloudFilesAction(viewModel, category, onDone))
}

/** Hands the backed-up files restore of [category] to [confirm], which runs it once the user agrees. */
internal fun confirmRestoreBackedAction(
    confirm: (() -> Unit) -> Unit,
    viewModel: DeskViewModel,
    category: FileCategory,
    onDone: () -> Unit,
): () -> Unit = {
    confirm(restoreBackedFilesAction(viewModel, category, onDone))
}

/** Starts the feedback submission in [scope]. */
internal fun launchFeedbackSubmitAction(
    scope: CoroutineScope,
    context: Context,
    onSubmitted: () -> Unit,
    state: MutableState<Boolean>,
): () -> Unit = {
    scope.launch { submitFeedback(context, onSubmitted, state) }
}
