package ui.permission

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.ContactsContract
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.ads.CompliancePermissionQueueState
import app.ads.PermissionRequest
import app.backup.transfer.PermissionChecker
import app.cloud.BackupGroup
import app.history.PickFilesReloadCallback
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks for what the group needs before its files can be listed: all-files access in the system
 * settings for Files (Android 11+), otherwise the group's runtime permissions through the
 * compliance queue. A granted result bumps [epochState] and reloads the pick list.
 */
fun requestPickSource(
    context: Context,
    group: BackupGroup,
    viewModel: DeskViewModel,
    scope: CoroutineScope,
    perms: CompliancePermissionQueueState,
    epochState: MutableState<*>,
    launcher: ManagedActivityResultLauncher<*, *>,
) {
    if (group == BackupGroup.Files && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        @Suppress("UNCHECKED_CAST")
        scope.launch { RequestAllFilesAccess(launcher as ManagedActivityResultLauncher<Intent, *>, context)() }
        return
    }
    val needed = PermissionChecker.getPermissionsForGroup(group)
    // A group that needs no permission only reloads.
    if (needed.isEmpty()) {
        viewModel.reloadPickFiles()
        return
    }
    @Suppress("UNCHECKED_CAST")
    perms.enqueue(listOf(PermissionRequest(needed, PickFilesReloadCallback(viewModel, epochState as MutableState<Int>))))
}

/**
 * Opens the system picker for the group: images, videos, audio, documents or a contact. The five
 * launchers come in that order; what they return is imported into the vault by their callbacks.
 */
@Suppress("UNCHECKED_CAST")
fun launchPickerForSource(
    group: BackupGroup,
    images: ManagedActivityResultLauncher<*, *>,
    videos: ManagedActivityResultLauncher<*, *>,
    audios: ManagedActivityResultLauncher<*, *>,
    files: ManagedActivityResultLauncher<*, *>,
    contacts: ManagedActivityResultLauncher<*, *>,
    context: Context,
) {
    try {
        when (group) {
            BackupGroup.Images -> (images as ManagedActivityResultLauncher<String, *>).launch("image/*")
            BackupGroup.Videos -> (videos as ManagedActivityResultLauncher<String, *>).launch("video/*")
            BackupGroup.Audios -> (audios as ManagedActivityResultLauncher<Intent, *>).launch(
                Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            )
            BackupGroup.Contacts -> (contacts as ManagedActivityResultLauncher<Intent, *>).launch(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            )
            else -> (files as ManagedActivityResultLauncher<String, *>).launch("*/*")
        }
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "没有可用的文件选择器", Toast.LENGTH_SHORT).show()
    }
}
