/*
 * Calls clearError on target, which must be a PrivateSpaceViewModel. The value of kind does not
 * change the call.
 */
package app.privatespace

import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel

class ClearErrorReference(val kind: Int, val target: Any) : Function0<Unit> {
    override fun invoke() {
        (target as PrivateSpaceViewModel).clearError()
    }
}
