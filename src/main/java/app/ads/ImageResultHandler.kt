/*
 * Forwards photo-picker uris to the private space's importUris; a target of any other type throws
 * ClassCastException.
 */
package app.ads

import android.net.Uri
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel

/**
 * Photo-picker result of the private space: the picked uris go to importUris. kind is never read;
 * target must be a PrivateSpaceViewModel.
 */
class ImageResultHandler(val target: Any, val kind: Int) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        (target as PrivateSpaceViewModel).importUris(uris)
    }
}
