/*
 * Routes a tapped backup group from the desk. The kind fixed at construction chooses between the
 * pick screen and the backed-up list. The route is built from the enum constant's name and handed
 * to navigateFromDesk together with the model.
 */
package app.nav

import androidx.navigation.NavHostController
import app.cloud.BackupGroup
import com.taldafen.vault.ui.DeskViewModel

class OpenBackupGroup(
    private val model: DeskViewModel,
    private val controller: NavHostController,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // Kind 0 opens a group for picking, kind 1 its backed-up list; other kinds do nothing.
        when (kind) {
            0 -> {
                // arg must be a BackupGroup; anything else throws ClassCastException.
                val group = arg as BackupGroup
                // Chat texts have their own backup screen instead of pick/{group}.
                val route = if (group == BackupGroup.ChatTexts) "chat_backup" else "pick/${group.name}"
                navigateFromDesk(model, controller, route)
            }
            1 -> {
                val group = arg as BackupGroup
                // Unlike kind 0, chat texts get no special case here, so they open
                // backed/ChatTexts.
                navigateFromDesk(model, controller, "backed/${group.name}")
            }
        }
    }
}
