/*
 * Opens the Android photo picker through a Compose activity-result launcher, asking for images and
 * videos together. The picked result goes to the launcher's own callback.
 */
package app.privatespace

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class PickMediaLauncher(val target: ManagedActivityResultLauncher<PickVisualMediaRequest, *>) : Function0<Unit> {
    override fun invoke() {
        target.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
        )
    }
}
