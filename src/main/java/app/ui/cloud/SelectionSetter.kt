/*
 * Turns a list of file items into their string keys and passes them with the flag to the matching
 * DeskViewModel selection setter. Mode 0 reads MigrateRemoteFile relative paths, mode 1 reads
 * PendingFile ids, and any other mode reads BackedFileItem absolute paths.
 */
package app.ui.cloud

import app.cloud.BackedFileItem
import app.cloud.MigrateRemoteFile
import app.cloud.PendingFile
import com.taldafen.vault.ui.DeskViewModel

class SelectionSetter(private val vm: DeskViewModel, private val mode: Int) : Function2<List<*>, Boolean, Unit> {
    override fun invoke(list: List<*>, flag: Boolean) {
        when (mode) {
            0 -> {
                // Every element is cast first, so one item of the wrong type throws
                // ClassCastException before the view model is called.
                val list2 = list.map { it as MigrateRemoteFile }
                val collected = ArrayList<String>(list.size)
                for (item in list2) collected.add(item.relativePath)
                vm.setCloudDetailSelected(collected, flag)
            }
            1 -> {
                val list2 = list.map { it as PendingFile }
                val collected = ArrayList<String>(list.size)
                for (item in list2) collected.add(item.id)
                vm.setPickSelected(collected, flag)
            }
            else -> {
                val list2 = list.map { it as BackedFileItem }
                val collected = ArrayList<String>(list.size)
                for (item in list2) collected.add(item.absolutePath)
                vm.setBackedSelected(collected, flag)
            }
        }
    }
}
