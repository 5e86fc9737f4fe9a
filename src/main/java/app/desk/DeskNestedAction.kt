/*
 * Runs a backup action inside the caller's withLoading wrapper. Mode 0 wraps the chat backup save,
 * and any other mode wraps the start of the selected backup.
 */
package app.desk

import com.taldafen.vault.ui.DeskViewModel

class DeskNestedAction(
    val withLoading: (() -> Unit) -> Unit,
    val vm: DeskViewModel,
    val onDone: () -> Unit,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> withLoading(DeskBackupAction(vm, onDone, 0))
            else -> withLoading(DeskBackupAction(vm, onDone, 3))
        }
    }
}
