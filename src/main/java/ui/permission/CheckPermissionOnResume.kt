/*
 * Checks one backup group's permissions only while the screen is resumed, and starts the
 * pick-source request flow when they are missing.
 */
package ui.permission

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import app.cloud.BackupGroup
import app.ads.CompliancePermissionQueueState
import app.backup.transfer.PermissionChecker
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope

internal class CheckPermissionOnResume(private val context: Context, private val group: BackupGroup, private val lifecycleState: State<Lifecycle.State>, private val viewModel: DeskViewModel, private val scope: CoroutineScope, private val perms: CompliancePermissionQueueState, private val epochState: MutableState<Int>, private val launcher: ManagedActivityResultLauncher<*, *>){
    suspend operator fun invoke() {
        // isAtLeast(RESUMED) holds only in the RESUMED state, so a call made while created or
        // started returns without checking.
        val resumed = lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)
        if (!resumed) return
        // If permissions are already held, nothing happens. Otherwise every held value is handed
        // to requestPickSource.
        if (!PermissionChecker.hasPermissions(context, group)) {
            requestPickSource(context, group, viewModel, scope, perms, epochState, launcher)
        }
    }
}
