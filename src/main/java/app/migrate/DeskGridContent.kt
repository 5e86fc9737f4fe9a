/*
 * Fills a lazy grid with one tile per file in the current UI state, and hands each tile to
 * gridItem.
 */
package app.migrate

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.taldafen.vault.ui.DeskViewModel
import app.cloud2.MigrateDetailUiState

internal fun LazyGridScope.DeskGridContent(
    uiState: State<MigrateDetailUiState>, selectionState: MutableState<Set<String>>, viewModel: DeskViewModel
) {
    val items = uiState.value.files
    items(
        count = items.size,
        key = { items[it].relativePath },
        contentType = { items[it].category }
    ) { idx ->
        gridItem(items, idx, uiState, selectionState, viewModel)
    }
}
