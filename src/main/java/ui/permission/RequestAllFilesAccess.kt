/*
 * Opens the system settings screen for all-files access after an 80 ms pause.
 */
package ui.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.delay

class RequestAllFilesAccess(private val launcher: ManagedActivityResultLauncher<Intent, *>, private val context: Context) {
    suspend operator fun invoke() {
            delay(80)
            try {
                // Tries the per-app screen first, addressed by a package: URI. If launching
                // throws, for example when no activity handles that action, the general
                // all-files-access screen opens instead.
                val uri = Uri.parse("package:${context.packageName}")
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).also { it.data = uri }
                launcher.launch(intent)
            } catch (_: Exception) {
                launcher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }

}
