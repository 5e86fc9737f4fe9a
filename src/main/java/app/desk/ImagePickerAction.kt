/*
 * Opens the system photo picker, limited to images, through the given launcher. Picked results
 * come back through the callback registered with that launcher.
 */
package app.desk

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class ImagePickerAction(
    val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
