package app.history

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** A span of 2 lanes, apart from the grid's items. */
internal val FullRowSpan: (LazyGridItemSpanScope) -> GridItemSpan =
    { GridItemSpan(2) }
