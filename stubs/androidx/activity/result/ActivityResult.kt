package androidx.activity.result

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

// STAND-INS for androidx.activity.result (the activity AAR is not served here): the called members.

class ActivityResult(val resultCode: Int, val data: Intent?)

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

abstract class ActivityResultLauncher<I> {
    fun launch(input: I) = launch(input, null)
    abstract fun launch(input: I, options: android.app.ActivityOptions?)
    abstract fun unregister()
    abstract val contract: ActivityResultContract<I, *>
}

/** The request of a photo-picker launch: which kinds of media may be picked. */
class PickVisualMediaRequest(val mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType)
