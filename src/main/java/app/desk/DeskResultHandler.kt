/*
 * Handles picker and progress results by mode, sending each one to the matching view-model call.
 * Document, media and contact results are added as pending picks. Modes 9–12 replace the restore
 * progress in the cloud-space state. Mode 2 returns a LAN server disposer instead of Unit.
 */
package app.desk

import android.net.Uri
import androidx.activity.result.ActivityResult
import com.taldafen.vault.ui.DeskViewModel
import java.util.ArrayList
import app.cloud.FileCategory
import app.cloud.MigrateRemoteFile
import app.cloud.PendingFile
import app.cloud.BackedFileItem
import app.cloud.RestoreProgress
import app.migrate.LanServerDisposer
import kotlinx.coroutines.flow.update

class DeskResultHandler(
    val vm: DeskViewModel,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val uris = value as List<Uri>
                // Recognition runs with no completion action, and nothing happens when no images
                // were picked.
                if (uris.isNotEmpty()) vm.recognizeChatImages(uris, NoOpAction)
            }
            1 -> vm.toggleCloudDetailSelect((value as MigrateRemoteFile).relativePath)
            // This is the only mode with a non-Unit result: a disposer bound to this view model.
            2 -> return LanServerDisposer(0, vm)
            3 -> vm.togglePick(
                (value as PendingFile).sourcePath,
            )
            4 -> {
                val result = value as ActivityResult
                // A result that carries no Intent returns before anything is added.
                val intent = result.data ?: return Unit
                val uris = ArrayList<Uri>()
                // Multiple selections arrive in clipData and a single one in data, so both are
                // read; a uri that stands in both is added once.
                intent.clipData?.let { clip ->
                    for (index in 0 until clip.itemCount) {
                        // Clip items without a uri are skipped.
                        clip.getItemAt(index)?.uri?.let(uris::add)
                    }
                }
                intent.data?.takeIf { it !in uris }?.let(uris::add)
                // The collected uris are added as audio files, even when the list ended up empty.
                vm.addPickedDocuments(uris.toList(), FileCategory.Audios)
            }
            // The contact uri may be null when the result has no Intent or no data, and it is
            // passed on as is.
            5 -> vm.addPickedContact((value as ActivityResult).data?.data)
            6 -> vm.addPickedDocuments(value as List<Uri>, null)
            7 -> vm.addPickedDocuments(value as List<Uri>, FileCategory.Images)
            8 -> vm.addPickedDocuments(value as List<Uri>, FileCategory.Videos)
            // Modes 9–12 each replace only restoreProgress in the state, through copy. update
            // retries the copy if the state changes concurrently.
            9 -> vm._cloudSpace.update { state -> state.copy(restoreProgress = value as RestoreProgress) }
            10 -> vm._cloudSpace.update { state -> state.copy(restoreProgress = value as RestoreProgress) }
            11 -> vm._cloudSpace.update { state -> state.copy(restoreProgress = value as RestoreProgress) }
            12 -> vm._cloudSpace.update { state -> state.copy(restoreProgress = value as RestoreProgress) }
            else -> vm.toggleBackedSelect((value as BackedFileItem).absolutePath)
        }
        return Unit
    }
}
