/*
 * Adapts a one-argument text callback so each edit updates the chat page stored at a fixed index
 * in the view model.
 */
package app.desk

import com.taldafen.vault.ui.DeskViewModel

class ChatPageTextSetter(
    val vm: DeskViewModel,
    val index: Int,
) : (String) -> Unit {
    override fun invoke(text: String) {
        vm.updateChatPageText(index, text)
    }
}
