/*
 * Lazy list of selectable files. Each entry row is clickable as a whole and shows an image
 * thumbnail built from its key when the entry is an image. The rest of the width goes to the
 * caller's row content along with its selected flag.
 */
package app.ads

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cloud.FileCategory

/**
 * A selectable file list. Each entry is drawn by [row] with its checked state; image entries get
 * a thumbnail (their key is the file path) in front of the row. A long press on an entry calls
 * [onLongPress], and a tap outside the row's own targets calls [onTap], both with the key.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> FileList(
    files: List<T>,
    itemKey: (T) -> String,
    isImage: (T) -> Boolean,
    selected: Set<String>,
    onTap: (String) -> Unit,
    onLongPress: (String) -> Unit,
    modifier: Modifier = Modifier,
    row: @Composable (T, Boolean) -> Unit,
) {
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        // itemKey is both the list key, which must be unique, and the value passed to onTap and
        // onLongPress.
        items(files, key = itemKey) { item ->
            val key = itemKey(item)
            Row(
                modifier = Modifier.fillMaxWidth().combinedClickable(onClick = { onTap(key) }, onLongClick = { onLongPress(key) }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For images the key is used as the file path for MediaThumb, so image entries
                // must be keyed by their path.
                if (isImage(item)) MediaThumb(key, FileCategory.Images, Modifier.padding(start = 12.dp).size(44.dp))
                // weight(1f) gives the row content all the width left after the optional 44 dp
                // thumbnail and its 12 dp start padding.
                Box(Modifier.weight(1f)) { row(item, key in selected) }
            }
        }
    }
}
