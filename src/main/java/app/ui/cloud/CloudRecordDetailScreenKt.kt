/*
 * Shows every backed-up file of one BackupGroup in a selectable grid and lets the user restore the
 * chosen ones. The screen holds no data of its own apart from a local preview slot. It starts
 * openCloudCategoryBrowse once per group, then renders whatever detailFiles, detailSelected,
 * detailLoading, restoring and error hold in the view model's cloudSpace state. Every user action
 * goes back as a view model call: toggle, select all, or restore. Selection is keyed by
 * relativePath throughout, so the top bar, the grid and the bottom bar all count and match the
 * same keys.
 */
package app.ui.cloud

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

import app.ads.BackedPreviewDialog
import app.ads.ComposeHelpers
import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.rememberClickAdHandler
import app.cloud.BackedFileItem
import app.cloud.BackupGroup
import app.ui.theme.AppColors
import app.ui.theme.Dimens

/**
 * 云盘·记录详情页：某一类型下的全部已备份文件，支持多选恢复。
 */
@Composable
fun CloudRecordDetailScreen(
    viewModel: DeskViewModel,
    group: BackupGroup,
    onBack: () -> Unit,
    onRestoreStarted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collected with lifecycle awareness, so each new cloudSpace value recomposes the whole
    // screen.
    val cloudState = viewModel.cloudSpace.collectAsStateWithLifecycle().value
    // A non-null value shows BackedPreviewDialog for that file, and dismissing the dialog sets it
    // back to null.
    val previewItem = remember { mutableStateOf<BackedFileItem?>(null) }
    val clickAdHandler = rememberClickAdHandler()

    // Keyed on group, so the browse request runs on first composition and again only when a
    // different group is passed, not on every recomposition.
    LaunchedEffect(group) {
        viewModel.openCloudCategoryBrowse(group)
    }

    previewItem.value?.let { file ->
        BackedPreviewDialog(item = file, onDismiss = { previewItem.value = null })
    }

    // The isNotEmpty check keeps an empty list from counting as all selected (0 == 0). With 5
    // files and 5 selected this is true, so the toggle shows the select-none label and sends
    // false.
    val allSelected = cloudState.detailFiles.isNotEmpty() && cloudState.detailSelected.size == cloudState.detailFiles.size

    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.Background).statusBarsPadding(),
    ) {
        // Top bar
        Row(
            modifier = Modifier.fillMaxWidth().background(AppColors.TopBarBackground).padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip comes before clickable so the ripple is circular. The 8dp padding after
            // clickable makes the tap area 36dp around the 20dp icon.
            Icon(
                imageVector = Icons.Outlined.ArrowBack,
                contentDescription = null,
                tint = AppColors.Surface,
                modifier = Modifier.clip(CircleShape).clickable(onClick = onBack).padding(8.dp).size(20.dp),
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.cloud_records_type_title, group.title), color = AppColors.Surface, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                // With nothing selected only the total is shown. Once anything is selected it
                // switches to the selected-of-total form, for example 2 of 7.
                val countText = if (cloudState.detailSelected.isEmpty()) {
                    stringResource(R.string.cloud_records_files_count, cloudState.detailFiles.size)
                } else {
                    stringResource(R.string.cloud_records_selected_count, cloudState.detailSelected.size, cloudState.detailFiles.size)
                }
                Text(
                    countText,
                    color = AppColors.Surface.copy(alpha = 0.72f),
                    fontSize = 13.sp,
                )
            }
            // The select-all toggle is hidden when there are no files. Each tap sends the opposite
            // of the current allSelected.
            if (cloudState.detailFiles.isNotEmpty()) {
                Text(
                    if (allSelected) stringResource(R.string.cloud_records_select_none) else stringResource(R.string.cloud_records_select_all),
                    color = AppColors.Accent,
                    fontSize = 15.sp,
                    modifier = Modifier.clickable { viewModel.selectAllCloudDetail(!allSelected) }.padding(8.dp),
                )
            }
        }

        // The page key includes group.name, so each group gets its own key.
        EnterPageAds(pageKey = "cloud_detail_${group.name}")
        PageFeedBar()

        // Loading is checked first, so a list that is still empty while loading shows the spinner
        // rather than the empty message.
        if (cloudState.detailLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppColors.Primary)
            }
        } else if (cloudState.detailFiles.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.cloud_records_type_empty, group.title), color = AppColors.TextSecondary, fontSize = 15.sp)
            }
        } else {
            // Items are keyed by relativePath, as the selection set and toggles are, so two files
            // with the same name keep their own key and selection state.
            ComposeHelpers.FileSelectionGrid(
                fileList = cloudState.detailFiles,
                itemKey = { it.relativePath },
                itemContentType = { "cloud_detail_item" },
                selectedKeys = cloudState.detailSelected,
                onToggle = { viewModel.toggleCloudDetailSelect(it) },
                onClick = { viewModel.toggleCloudDetailSelect(it.relativePath) },
                modifier = Modifier.weight(1f),
            ) { item, selected, _, defaultModifier ->
                val cloudCardSize = remember { (((Dimens.screenWidth - 12f * Dimens.density - 30f * Dimens.density) / 4f) / Dimens.density).dp }
                // cloudCardSize takes 42dp-worth of pixels off the screen width, splits the rest
                // four ways and turns it back into dp. If screenWidth is 1080 and density is 3,
                // that gives (1080 − 36 − 90) / 4 / 3 = 79.5dp. It is remembered without keys, so
                // it is computed once per item.
                Box(modifier = defaultModifier) {
                    // onClick reads cloudSpace.value at tap time instead of the captured
                    // cloudState, so the check sees the latest selection. While any file is
                    // selected a tap toggles that file. Otherwise the tap goes to StateUpdater
                    // with the preview state. A long press always toggles.
                    BackedThumbCard(
                        item = item,
                        selected = selected,
                        size = cloudCardSize,
                        onClick = { if (viewModel.cloudSpace.value.detailSelected.isNotEmpty()) viewModel.toggleCloudDetailSelect(item.relativePath) else StateUpdater(item, previewItem, 0)() },
                        onLongClick = { viewModel.toggleCloudDetailSelect(item.relativePath) },
                    )
                }
            }
        }

        // The bottom bar with the error text and the restore button is shown only while the group
        // has files.
        if (cloudState.detailFiles.isNotEmpty()) {
            Column(modifier = Modifier.fillMaxWidth().background(AppColors.Surface).padding(horizontal = 14.dp, vertical = 12.dp)) {
                // Any error from the view model appears above the count, with a 6dp gap.
                cloudState.error?.let { msg ->
                    Text(msg, color = AppColors.Error, fontSize = 13.sp)
                    Spacer(Modifier.size(6.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(R.string.cloud_records_selected_count, cloudState.detailSelected.size, cloudState.detailFiles.size),
                        modifier = Modifier.weight(1f),
                        color = AppColors.TextPrimary,
                        fontSize = 15.sp,
                    )
                    // Restore is enabled only with at least one selection and no restore already
                    // running. This also drives the colours of the button background and text.
                    val canAct = cloudState.detailSelected.isNotEmpty() && !cloudState.restoring
                    // The restore call is handed to clickAdHandler rather than run directly.
                    // onRestoreStarted is passed to the view model along with the group title, so
                    // this screen never calls it itself.
                    Box(
                        modifier = Modifier.clip(RoundedCornerShape(Dimens.iconSize)).background(if (canAct) AppColors.Primary else AppColors.DisabledBackground)
                            .clickable(enabled = canAct) { clickAdHandler { viewModel.restoreSelectedCloudFiles(group.title, onRestoreStarted) } }.padding(horizontal = 18.dp, vertical = 10.dp),
                    ) {
                        Text(
                            stringResource(R.string.cloud_restore_action),
                            color = if (canAct) Color.White else AppColors.TextSecondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}
