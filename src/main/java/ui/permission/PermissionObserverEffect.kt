/*
 * Serves as a DisposableEffect body that keeps a resume observer attached to a lifecycle owner
 * while the effect stays in composition.
 */
package ui.permission

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.cloud.BackupGroup
import com.taldafen.vault.ui.DeskViewModel

class PermissionObserverEffect(private val owner: LifecycleOwner, private val context: Context, private val group: BackupGroup, private val viewModel: DeskViewModel, private val epochState: MutableState<Int>) : (DisposableEffectScope) -> DisposableEffectResult{
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Variant 0 is the branch that reacts to resume. A new observer is built each time the
        // effect runs.
        val observer = PermissionResumeObserver(context, group, viewModel, epochState, 0)
        owner.lifecycle.addObserver(observer)
        // Removing that same instance on dispose keeps observers from piling up when the effect
        // restarts.
        return scope.onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
