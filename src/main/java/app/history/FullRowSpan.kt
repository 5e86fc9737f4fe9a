package app.history

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span de 2 carriles, separado de los items de la rejilla. */
internal val FullRowSpan: (LazyGridItemSpanScope) -> GridItemSpan =
    { GridItemSpan(2) }
