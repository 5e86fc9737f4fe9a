/*
 * Runs a no-argument callback that dispatches on mode to one of eleven actions, casting target and
 * value to the types that mode expects. Modes 0–2 and 5 pass a value to a function held in target.
 * Modes 3, 4, 6 and the default call a view-model method with a key read from value. Modes 7 and 8
 * write target into a state held in value, and mode 9 repaints the host window and sets a flag. A
 * mismatch between mode and the stored objects only fails, with ClassCastException, when the
 * callback runs.
 */
package app.desk

import android.graphics.drawable.ColorDrawable
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.HostActivity
import com.taldafen.vault.ui.DeskViewModel
import app.cloud.BackupGroup
import app.cloud.BackupMeta
import app.cloud.PendingFile
import app.cloud.PrivateVaultItem
import app.cloud.BackedFileItem
import app.ui.cloud.CloudCatStyle
import app.history.FileItem

class DeskCallbackRunner(
    val mode: Int,
    val target: Any,
    val value: Any,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // The launcher is wrapped with a fixed 0 before the wrapper is passed to the function
            // held in target.
            0 -> (target as (ActionThunk) -> Unit)(
                ActionThunk(value as ManagedActivityResultLauncher<*, *>, 0),
            )
            1 -> (target as (BackupGroup) -> Unit)((value as CloudCatStyle).group)
            2 -> (target as (BackupGroup) -> Unit)((value as FileItem).group)
            3 -> (target as DeskViewModel).loadMigrateDetail((value as String))
            4 -> (target as DeskViewModel).toggleMigrateItem((value as BackupMeta).backupId)
            5 -> (target as (String) -> Unit)((value as BackupMeta).backupId)
            6 -> (target as DeskViewModel).togglePick((value as PendingFile).sourcePath)
            // In modes 7 and 8 the roles swap: target is the item to store, which may be null, and
            // value is the state that receives it.
            7 -> (value as MutableState<PendingFile?>).value = target as PendingFile?
            8 -> (value as MutableState<PrivateVaultItem?>).value = target as PrivateVaultItem?
            9 -> {
                val activity = target as HostActivity
                // The window background is set from the page_bg color, resolved for this activity
                // through ContextCompat.
                activity.window.setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(activity, R.color.page_bg)),
                )
                @Suppress("UNCHECKED_CAST")
                val state = value as MutableState<Boolean>
                // The state is set to true only after the background has been replaced.
                state.value = true
            }
            else -> (target as DeskViewModel).toggleBackedSelect((value as BackedFileItem).absolutePath)
        }
    }
}
