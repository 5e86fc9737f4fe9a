// STAND-INS for androidx.activity.result (the served activity AAR does not work with Compose's
// desktop jars): the called members.
package androidx.activity.result

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts

class ActivityResult(val resultCode: Int, val data: Intent?)

abstract class ActivityResultLauncher<I> {
    fun launch(input: I) = launch(input, null)
    /**
     * The options here are android.app.ActivityOptions, unlike androidx, whose launch takes
     * ActivityOptionsCompat.
     */
    abstract fun launch(input: I, options: android.app.ActivityOptions?)
    abstract fun unregister()
}

/** The request of a photo-picker launch: which kinds of media may be picked. */
class PickVisualMediaRequest(val mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType)
