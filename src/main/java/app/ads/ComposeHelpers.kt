/*
 * Shared Compose grid for selecting files. FileSelectionGrid lays items out in four fixed columns.
 * It hands the caller each item, its selected flag, its index and a click modifier, and leaves the
 * tile's look to the caller.
 */
package app.ads

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposeHelpers {
    /**
     * A four-column grid of selectable files. [content] gets the item, whether its key is in
     * [selectedKeys], its index and a modifier that taps ([onClick]) and long-presses ([onToggle])
     * the item.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun <T> FileSelectionGrid(
        fileList: List<T>,
        itemKey: (T) -> String,
        itemContentType: (T) -> Any?,
        selectedKeys: Set<String>,
        onToggle: (String) -> Unit,
        onClick: (T) -> Unit,
        modifier: Modifier = Modifier,
        content: @Composable (T, Boolean, Int, Modifier) -> Unit,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = modifier,
            contentPadding = PaddingValues(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Keys come from itemKey and must be unique across fileList, because lazy grids reject
            // duplicate keys. contentType lets tiles of the same kind reuse their compositions.
            itemsIndexed(fileList, key = { _, item -> itemKey(item) }, contentType = { _, item -> itemContentType(item) }) { index, item ->
                val key = itemKey(item)
                // The caller must apply the given modifier to its tile for taps and long presses
                // to work. A tap passes the whole item, a long press passes only its key.
                content(
                    item,
                    key in selectedKeys,
                    index,
                    Modifier.combinedClickable(onClick = { onClick(item) }, onLongClick = { onToggle(key) }),
                )
            }
        }
    }
}
