package app.ui.cloud

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ads.ActionButton
import app.cloud.CategoryStat
import app.cloud.FileCategory
import app.cloud2.CloudSpaceUiState
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

/** Pull / sync button shown as a list item on the cloud records screen. */
@Composable
internal fun LazyItemScope.SyncButtonItem(
    records: List<CategoryStat>,
    counts: State<Map<FileCategory, Int>>,
    spaceState: State<CloudSpaceUiState>,
    viewModel: DeskViewModel,
) {
    // True once any category already has files in the cloud
    val hasAny = records.any { categoryFileCount(counts, it.category) > 0 }
    val cloudOn = spaceState.value.cloudEnabled
    ActionButton(
        text = stringResource(
            when {
                // Only the label changes. With cloud enabled it says pull again once any category
                // has files, and pull otherwise. With cloud off it offers a local sync. Every
                // label runs the same pull action.
                cloudOn -> if (hasAny) R.string.cloud_records_pull_again else R.string.cloud_records_pull
                else -> R.string.cloud_records_sync_local
            },
        ),
        onClick = pullCloudAction(viewModel),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Number of files the cloud holds in [cat]. */
internal fun categoryFileCount(counts: State<Map<FileCategory, Int>>, cat: FileCategory): Int = counts.value[cat] ?: 0
