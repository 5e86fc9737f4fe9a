/*
 * Wraps a backup group, five activity result launchers and a context as a no-argument function
 * that starts the source picker when called.
 */
package ui.permission

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import app.cloud.BackupGroup

internal class LaunchPermissionRequestLambda(private val group: BackupGroup, private val images: ManagedActivityResultLauncher<*, *>, private val videos: ManagedActivityResultLauncher<*, *>, private val audios: ManagedActivityResultLauncher<*, *>, private val files: ManagedActivityResultLauncher<*, *>, private val contacts: ManagedActivityResultLauncher<*, *>, private val context: Context, private val variant: Int) : () -> Unit {
    /**
     * The variant only chooses a when branch. Every branch, including else, makes the same
     * launchPickerForSource call with the same arguments, so the outcome does not depend on it.
     */
    override operator fun invoke() = when (variant){
        0 -> launchPickerForSource(group, images, videos, audios, files, contacts, context)
        1 -> launchPickerForSource(group, images, videos, audios, files, contacts, context)
        2 -> launchPickerForSource(group, images, videos, audios, files, contacts, context)
        else -> launchPickerForSource(group, images, videos, audios, files, contacts, context)
    }
}
