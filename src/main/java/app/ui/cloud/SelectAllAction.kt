package app.ui.cloud

import com.taldafen.vault.ui.DeskViewModel

// Selects or deselects all entries by passing the negation of the current selectedAll state
class SelectAllAction(private val vm: DeskViewModel, private val selectedAll: Boolean, private val mode: Int) : Function0<Unit> {
    override fun invoke() {
        // Mode picks the list; any mode other than 0 to 2 acts on backed files.
        when (mode) {
            0 -> vm.selectAllCloudDetail(!selectedAll)
            1 -> vm.selectAllMigrateFiles(!selectedAll)
            2 -> vm.selectAllMigrate(!selectedAll)
            else -> vm.selectAllBacked(!selectedAll)
        }
    }
}
