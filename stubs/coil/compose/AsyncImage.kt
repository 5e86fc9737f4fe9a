// STAND-IN for coil's AsyncImage (coil-compose is an Android-only AAR): reads the image the model
// names (an android.net.Uri through the ContentResolver, or a File / path), decodes it with Skia and
// draws it with Compose's Image; an unreadable image leaves the box empty.
package coil.compose

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import java.io.File

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    val context = LocalContext.current
    val image = remember(model) {
        // The image is read and decoded synchronously during composition, unlike coil, which loads
        // it off the main thread.
        runCatching {
            // A String is only a file path here, while coil also fetches URLs.
            val bytes = when (model) {
                is Uri -> context.contentResolver.openInputStream(model)!!.use { it.readBytes() }
                is File -> model.readBytes()
                is String -> File(model).readBytes()
                else -> null
            }
            bytes?.let { org.jetbrains.skia.Image.makeFromEncoded(it).toComposeImageBitmap() }
        }.getOrNull()
    }
    if (image != null) {
        Image(image, contentDescription, modifier, contentScale = contentScale)
    } else {
        Box(modifier)
    }
}
