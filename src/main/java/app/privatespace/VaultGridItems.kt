/*
 * Fills a lazy grid with one square cell per vault item. Photo cells decode their file off the
 * main thread into a thumbnail. Video cells skip decoding and show a dark tile with a play icon
 * instead. Each cell sends short taps to SelectMediaAction and long presses to DeskCallbackRunner,
 * handing over the shared preview and deleteTarget states so the caller can react when they
 * change.
 */
package app.privatespace

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ads.decodeImageFile
import app.cloud.PrivateVaultItem
import app.desk.DeskCallbackRunner
import app.ui.theme.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 相册网格的格子：图片显示缩略图，视频显示播放角标。
 * 点按：图片进入大图预览（preview），视频交给 onItemClick 外部打开；长按：待删除（deleteTarget）。
 */
fun LazyGridScope.VaultGridItems(
    items: List<PrivateVaultItem>,
    onItemClick: (PrivateVaultItem, Context, Boolean) -> Unit,
    preview: MutableState<PrivateVaultItem?>,
    onFileFor: (PrivateVaultItem) -> File,
    deleteTarget: MutableState<PrivateVaultItem?>,
) {
    // Keying by id keeps each cell's remembered thumbnail with its own item when the list is
    // reordered or an entry is removed.
    items(items, key = { it.id }) { item ->
        val context = LocalContext.current
        val file = onFileFor(item)
        // The state starts as null and restarts whenever the file changes; for a video it stays
        // null, so no Image is ever drawn.
        val thumb by produceState<ImageBitmap?>(null, file) {
            if (!item.isVideo) value = withContext(Dispatchers.IO) { decodeImageFile(file, 360) }
        }
        // The description goes on the whole cell because both the thumbnail and the play icon are
        // given a null description.
        Box(
            Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp))
                .background(if (item.isVideo) Color(0xFF2A2F38) else AppColors.surface)
                .semantics { contentDescription = item.displayName }
                .combinedClickable(
                    onLongClick = DeskCallbackRunner(8, item, deleteTarget),
                    onClick = SelectMediaAction(item, { onItemClick(it, context, it.isVideo) }, preview),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Until decoding finishes, only the cell's background colour shows.
            thumb?.let { Image(it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
            if (item.isVideo) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, modifier = Modifier.size(32.dp), tint = Color.White)
            }
        }
    }
}
