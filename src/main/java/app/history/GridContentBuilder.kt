package app.history

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The grid's content: one item per record and, at the end, the "clear all" item. */
internal class GridContentBuilder(
    private val items: List<Record>,
    private val onItemClick: (Record) -> Unit,
    private val selection: State<Set<String>>,
    private val clearDialog: MutableState<Boolean>,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Keys are record ids, so ids must be unique within items, or the lazy grid throws. The
        // content type is the media kind, so cells of the same kind can be reused.
        scope.items(
            count = items.size,
            key = { index: Int -> items[index].id },
            contentType = { index: Int -> items[index].mediaKind() },
            itemContent = { index ->
                recordGridCell(items[index], selection, onItemClick)
            },
        )

        // "Clear all" at the end of the grid, in an item two lanes wide.
        scope.item(span = FullRowSpan) {
            ClearAllItem(clearDialog)()
        }
    }
}
