/*
 * Draws one migrate file either as a square grid tile or as a list row, each with a thumbnail and
 * a check icon. Both read the highlighted state from the selected set in the UI state. Taps go to
 * two places: tapping the whole tile or row adds the file's relative path to the caller's
 * selection state, and tapping the icon asks the view model to toggle the file. A generic helper
 * renders any item together with a flag saying whether its key is in a given key set.
 */
package app.migrate

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.MediaThumb
import com.taldafen.vault.ui.DeskViewModel
import app.cloud.MigrateRemoteFile
import app.backup.transfer.ByteFormat
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import app.cloud2.MigrateDetailUiState

@Composable
internal fun LazyGridItemScope.gridItem(items: List<MigrateRemoteFile>, i: Int, uiState: State<MigrateDetailUiState>, selectionState: MutableState<Set<String>>, viewModel: DeskViewModel) {
    val f = items[i]
    // The highlight follows uiState.value.selected, whatever selectionState holds.
    val sel = f.relativePath in uiState.value.selected
    // The border is a 2.dp accent when selected and 0.dp otherwise, so unselected tiles have no
    // outline. A tap adds the path with set plus, which leaves the set unchanged if the path is
    // already there, so this handler never removes a selection.
    Box(
        Modifier.aspectRatio(1f).clip(RoundedCornerShape(10.dp)).border(if (sel) 2.dp else 0.dp, if (sel) AppColors.accent else AppColors.outline, RoundedCornerShape(10.dp))
            .clickable { selectionState.value = selectionState.value + f.relativePath }
    ) {
        MediaThumb(f.previewPath, f.category, Modifier.fillMaxSize(), null)
        // The icon is declared after the thumbnail, so the Box draws it on top at the top-end
        // corner. Its own click calls toggleMigrateFile, not the tile's handler.
        Icon(
            if (sel) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
            null,
            tint = if (sel) AppColors.accent else AppColors.textMuted,
            modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(22.dp).clickable { viewModel.toggleMigrateFile(f) }
        )
    }
}

@Composable
internal fun LazyItemScope.listItem(items: List<MigrateRemoteFile>, i: Int, uiState: State<MigrateDetailUiState>, selectionState: MutableState<Set<String>>, viewModel: DeskViewModel) {
    val f = items[i]
    val sel = f.relativePath in uiState.value.selected
    // The border is 1.5.dp when selected and 1.dp otherwise. Because clickable comes before
    // padding, the touch area includes the 12.dp padding.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.cornerRadius)).background(AppColors.surface).border(
            if (sel) 1.5.dp else 1.dp,
            if (sel) AppColors.accent else AppColors.outline,
            RoundedCornerShape(Dimens.cornerRadius)
        ).clickable { selectionState.value = selectionState.value + f.relativePath }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MediaThumb(f.previewPath, f.category, Modifier.size(48.dp), null)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column the width left after the 48.dp thumbnail, the spacer
        // and the icon, which keeps the icon at the row's end.
        Column(Modifier.weight(1f)) {
            Text(f.displayName, color = AppColors.textPrimary, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text("${f.category.name} · ${ByteFormat.format(f.sizeBytes)}", color = AppColors.textMuted, fontSize = 12.sp)
        }
        Icon(
            if (sel) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
            null,
            tint = if (sel) AppColors.accent else AppColors.textMuted,
            modifier = Modifier.size(24.dp).clickable { viewModel.toggleMigrateFile(f) }
        )
    }
}

/** Renders one entry, telling the content whether the entry's key is among the selected keys. */
@Composable
internal fun <T> LazyItemScope.other(
    items: List<T>,
    i: Int,
    selectedKeys: Set<Any?>,
    keyOf: (T) -> Any?,
    content: @Composable (T, Boolean) -> Unit
) {
    val item = items[i]
    // Membership uses the key's equals, so an Int key 5 is not found in a set that holds 5L.
    content(item, keyOf(item) in selectedKeys)
}
