/*
 * Lifecycle observer that bumps an epoch counter on each resume and reloads the pick files once
 * the group's permissions are held.
 */
package ui.permission

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.cloud.BackupGroup
import com.taldafen.vault.ui.DeskViewModel
import app.backup.transfer.PermissionChecker

// variant 0: re-checks permissions on resume; other variants do nothing
class PermissionResumeObserver(private val context: Any, private val group: Any, private val viewModel: Any, private val epochState: Any, private val variant: Int) : LifecycleEventObserver{
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) = when (variant){
        // The Any-typed fields are cast back here, so the constructor must receive a Context, a
        // BackupGroup, a DeskViewModel and a MutableState, or the cast fails at runtime.
        0 -> {		val context = context as Context
					val backupGroup = group as BackupGroup
					val model = viewModel as DeskViewModel
					val epoch = epochState as MutableState<Int>
					if (event == Lifecycle.Event.ON_RESUME) {
						// The epoch rises on every resume, even without permission, so anything
						// keyed on it refreshes after each return.
						epoch.value++
						if (PermissionChecker.hasPermissions(context, backupGroup)) {
							model.reloadPickFiles(true)
						}
					}

					// Both branches yield Unit, matching onStateChanged's return type.
					Unit
        }
        else -> Unit
    }
}
