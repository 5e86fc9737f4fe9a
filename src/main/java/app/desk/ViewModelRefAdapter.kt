/*
 * Routes one argument to one of four view-model calls by mode. Mode 0 updates the chat contact on
 * a DeskViewModel, while modes 1 to 3 unlock, delete or look up a file on a PrivateSpaceViewModel.
 * Only the lookup returns its result.
 */
package app.desk

import com.taldafen.vault.ui.DeskViewModel
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import app.cloud.PrivateVaultItem

class ViewModelRefAdapter(
    val ref: Any,
    val mode: Int,
) : (Any?) -> Any? {
    /**
     * The single-argument form uses mode 0, so ref must be a DeskViewModel.
     */
    constructor(ref: Any) : this(ref, 0)

    override fun invoke(content: Any?): Any? {
        when (mode) {
            0 -> (ref as DeskViewModel).updateChatContact(content as String)
            1 -> (ref as PrivateSpaceViewModel).unlock(content as String)
            2 -> (ref as PrivateSpaceViewModel).deleteItem(content as String)
            else -> return (ref as PrivateSpaceViewModel).fileFor(content as PrivateVaultItem)
        }
        return Unit
    }
}
