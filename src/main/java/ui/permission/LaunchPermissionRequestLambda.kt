package ui.permission

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import app.cloud.BackupGroup

/**
 * The five launchers are passed on unchanged and in this order to launchPickerForSource.
 */
internal class LaunchPermissionRequestLambda(private val group: BackupGroup, private val launcher1: ManagedActivityResultLauncher<*, *>, private val launcher2: ManagedActivityResultLauncher<*, *>, private val launcher3: ManagedActivityResultLauncher<*, *>, private val launcher4: ManagedActivityResultLauncher<*, *>, private val launcher5: ManagedActivityResultLauncher<*, *>, private val context: Context, private val variant: Int) : () -> Unit {
    /**
     * Every variant makes the same call, so the chosen launcher depends on group and context,
     * never on variant.
     */
    override operator fun invoke() = when (variant){
        0 -> launchPickerForSource(group, launcher1, launcher2, launcher3, launcher4, launcher5, context)
        1 -> launchPickerForSource(group, launcher1, launcher2, launcher3, launcher4, launcher5, context)
        2 -> launchPickerForSource(group, launcher1, launcher2, launcher3, launcher4, launcher5, context)
        else -> launchPickerForSource(group, launcher1, launcher2, launcher3, launcher4, launcher5, context)
    }
}
