/*
 * Thumbnail that falls back to a category icon. produceState starts a coroutine keyed by file that
 * runs ThumbnailFetcher on Dispatchers.IO and stores its bitmap. The box shows that bitmap cropped
 * to fill. Until the bitmap arrives, or when the result is null, it shows an icon chosen by
 * category.
 */
package app.ads

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cloud.FileCategory
import app.ui.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Thumbnail of a file (a Uri, File or path String) loaded off the main thread by ThumbnailFetcher.
 * Until a thumbnail arrives, or when none can be made, the category's icon is shown instead.
 */
@Composable
fun MediaThumb(file: Any?, category: FileCategory, modifier: Modifier = Modifier, contentDescription: String? = null) {
    val context = LocalContext.current
    // The producer restarts whenever file changes, so a new file triggers a new fetch; null is the
    // starting value.
    val thumb by produceState<Bitmap?>(null, file) {
        @Suppress("UNCHECKED_CAST")
        if (file != null) value = withContext(Dispatchers.IO, ThumbnailFetcher(context, file, null) as suspend CoroutineScope.() -> Bitmap?)
    }
    // The rounded clip and chipOff background show behind both the image and the icon.
    Box(modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.chipOff), contentAlignment = Alignment.Center) {
        // Copied to a local so the null check can smart-cast, which a delegated property read
        // cannot do.
        val bitmap = thumb
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(
                when (category) {
                    FileCategory.Images -> Icons.Outlined.Image
                    FileCategory.Videos -> Icons.Outlined.Movie
                    FileCategory.Audios -> Icons.Outlined.MusicNote
                    FileCategory.Contacts -> Icons.Outlined.Contacts
                    else -> Icons.Outlined.Description
                },
                contentDescription,
                Modifier.fillMaxSize(0.55f),
                tint = AppColors.accent,
            )
        }
    }
}
