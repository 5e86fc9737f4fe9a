package app.backup.transfer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.cloud.BackupGroup

object PermissionChecker {
    fun hasPermissions(context: Context, group: BackupGroup): Boolean {
        // From Android 11 (API 30, R), Files needs all-files access rather than runtime
        // permissions, so it returns here.
        if (group == BackupGroup.Files && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                true
            }
        }

        // Files on R or later never gets this far.
        val requiredPermissions = getPermissionsForGroup(group)
        // ChatTexts needs no permission, so it always passes.
        if (requiredPermissions.isEmpty()) {
            return true
        }

        // Every listed permission must be granted; one denial fails the whole group.
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * From API 33 (TIRAMISU), media groups ask for their own media permission; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    fun getPermissionsForGroup(group: BackupGroup): Array<String> {
        // There is no else branch, so each BackupGroup value needs its own case here.
        return when (group) {
            BackupGroup.ChatTexts -> emptyArray()
            BackupGroup.Files -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    emptyArray() // Handled by isExternalStorageManager
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Photos -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Videos -> {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Music -> {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Contacts -> arrayOf(Manifest.permission.READ_CONTACTS)
        }
    }
}
