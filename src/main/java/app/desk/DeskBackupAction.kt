/*
 * Runs one of four view-model backup steps chosen by mode. Modes 1 and 2 call onDone right after
 * their step, while mode 0 and any other value hand onDone to the view model to call.
 */
package app.desk

import com.taldafen.vault.ui.DeskViewModel

class DeskBackupAction(
    val vm: DeskViewModel,
    val onDone: () -> Unit,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> vm.saveChatBackup(onDone)
            1 -> {
                vm.stopLanServer()
                onDone()
            }
            2 -> {
                vm.preparePackageMigrate()
                onDone()
            }
            else -> vm.startBackupSelected(onDone)
        }
    }
}
