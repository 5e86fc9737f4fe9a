package app.history

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Contenido de la rejilla: un ítem por registro y, al final, el "borrar todo". */
internal class GridContentBuilder(
    private val items: List<Record>,
    private val onItemClick: (Record) -> Unit,
    private val selection: State<Set<String>>,
    private val clearAllVisible: MutableState<Boolean>,
) : (LazyGridScope) -> Unit {
    override fun invoke(p1: LazyGridScope) {
        // Keys are record ids, so ids must be unique within items, or the lazy grid throws. The
        // content type is the media kind, so cells of the same kind can be reused.
        p1.items(
            count = items.size,
            key = { index: Int -> items[index].id },
            contentType = { index: Int -> items[index].mediaKind() },
            itemContent = { index ->
                recordGridCell(items[index], selection, onItemClick)
            },
        )

        // "Borrar todo" al final de la rejilla, en un ítem de dos carriles.
        p1.item(span = FullRowSpan) {
            ClearAllItem(clearAllVisible)()
        }
    }
}
