/*
 * Supplies the rememberSaveable init lambda, creating a new state seeded from VaultApp.splashDone
 * on each call.
 */
package vault

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.taldafen.vault.VaultApp

class InitialStateFactory {
    companion object {
        val newSplashDoneState: () -> MutableState<Boolean> = {
            mutableStateOf(VaultApp.splashDone)
        }
    }
}
