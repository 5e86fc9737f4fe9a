/*
 * Full-screen image viewer. The file is decoded once per file with downsampling, then shown fitted
 * inside a black full-screen dialog that closes on any tap.
 */
package app.ads

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.File

/** 全屏大图预览：黑底适配显示，点按任意处关闭。 */
@Composable
fun FullImagePreviewPublic(file: File, onDismiss: () -> Unit) {
    // Decoding runs on the main thread during composition and is cached per file. A failed decode
    // leaves the box black but still closable.
    val image = remember(file) { decodeImageFile(file, 2048) }
    // usePlatformDefaultWidth = false lets the dialog span the whole screen instead of the
    // platform's dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .semantics { contentDescription = file.name }
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            image?.let { Image(it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
        }
    }
}

/** 按 2 的幂缩小解码，使长边不超过约 maxSide 像素；读不出时为 null。 */
internal fun decodeImageFile(file: File, maxSide: Int): ImageBitmap? = runCatching {
    // The first pass only reads the size; with inJustDecodeBounds set, no pixels are allocated.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    var sample = 1
    // Doubles the sample while the long side divided by twice the current sample is still at least
    // maxSide. With maxSide 2048, 5000 px gives 2 and decodes about 2500 px, 4000 px stays at 1,
    // and 9000 px gives 4 and about 2250 px. An unreadable file leaves the sample at 1.
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
    // A null from decodeFile ends as null, and so does any exception caught by runCatching.
    BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
}.getOrNull()
