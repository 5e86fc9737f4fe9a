/*
 * Forwards a PIN and its confirmation, in that order, to setupPin on the view model.
 */
package app.privatespace

import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel

class SetupPinReference(val target: PrivateSpaceViewModel) :
    Function2<String, String, Unit> {
    override fun invoke(pin: String, confirmation: String) {
        target.setupPin(pin, confirmation)
    }
}
