/*
 * Flips one file's selection in DeskViewModel by its relative path: mode 0 acts on the cloud
 * detail list and any other mode acts on the migrate file list.
 */
package app.ui.cloud

import app.cloud.MigrateRemoteFile
import com.taldafen.vault.ui.DeskViewModel

// Toggles the selection of a single file entry
class ToggleAction(private val vm: DeskViewModel, private val file: MigrateRemoteFile, private val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> vm.toggleCloudDetailSelect(file.relativePath)
            else -> vm.toggleMigrateFile(file.relativePath)
        }
    }
}
