/*
 * Shows the backed-up files of one BackupGroup as a selectable list, with delete and restore
 * actions at the bottom. All list data and the selection set come from viewModel.backedBrowse, so
 * selection changes go through toggleBackedSelect or selectAllBacked rather than local state. The
 * screen asks the view model to load the group through openBackedBrowse. Local state holds only
 * the file being previewed and whether the delete confirmation is open. Deleting needs a second
 * confirmation in an AlertDialog. Restoring calls restoreSelectedBacked with group.label and
 * onDone, wrapped in the handler from rememberClickAdHandler.
 */
package ui.backed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.BackedPreviewDialog
import app.ads.EnterPageAds
import app.ads.FileList
import app.ads.PageFeedBar
import app.ads.rememberClickAdHandler
import app.cloud.BackedFileItem
import app.cloud.BackupGroup
import app.cloud.FileCategory
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import com.taldafen.vault.ui.DeskViewModel

/** 「已备份的文件」页：浏览某个大类备份里的文件，可多选「恢复」或「删除」 */
@Composable
fun BackedFilesScreen(
    viewModel: DeskViewModel,
    group: BackupGroup,
    onBack: () -> Unit,
    /** 恢复成功后调用 */
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collects only while the lifecycle is at least STARTED, so updates made in the background
    // show up when the screen becomes visible again.
    val state by viewModel.backedBrowse.collectAsStateWithLifecycle()
    /** 预览中的已备份文件 */
    var preview by remember { mutableStateOf<BackedFileItem?>(null) }
    /** 删除二次确认 */
    var confirmDelete by remember { mutableStateOf(false) }
    val clickAd = rememberClickAdHandler()

    // Keyed on group, so the load runs again when a different group is passed or the screen
    // re-enters composition, not on every recomposition.
    LaunchedEffect(group) { viewModel.openBackedBrowse(group) }
    // The preview dialog is drawn whenever preview is non-null, and its dismiss callback sets
    // preview back to null to close it.
    preview?.let { p -> BackedPreviewDialog(p) { preview = null } }

    // The confirm button clears the flag before deleting, so the dialog closes at once. The
    // message reads the selection size at composition, so 3 selected files give "确定删除选中的 3 个文件吗？".
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    viewModel.deleteSelectedBacked()
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("取消") } },
            title = { Text("删除文件") },
            text = { Text("确定删除选中的 ${state.selected.size} 个文件吗？") },
        )
    }

    // The isNotEmpty check keeps an empty list, where 0 selected equals 0 files, from counting as
    // all selected. With 5 of 5 selected this is true, and the header button calls
    // selectAllBacked(false).
    val allSelected = state.files.isNotEmpty() && state.selected.size == state.files.size

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // 标题栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.barBackground)
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.ArrowBack,
                contentDescription = "返回",
                tint = AppColors.primary,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onBack)
                    .padding(8.dp)
                    .size(20.dp),
            )
            // weight(1f) takes the width left over after the back icon, which pushes the
            // select-all text to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "已备份 · ${group.title}",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.primary,
                )
                // Shows the total when nothing is selected, otherwise the selected count over the
                // total; 2 of 7 gives "已选 2 / 7".
                Text(
                    text = if (state.selected.isEmpty()) {
                        "共 ${state.files.size} 个文件"
                    } else {
                        "已选 ${state.selected.size} / ${state.files.size}"
                    },
                    fontSize = 13.sp,
                    color = AppColors.primary.copy(alpha = 0.72f),
                )
            }
            if (state.files.isNotEmpty()) {
                Text(
                    text = if (allSelected) "取消全选" else "全选",
                    fontSize = 15.sp,
                    color = AppColors.linkText,
                    modifier = Modifier
                        .clickable { viewModel.selectAllBacked(!allSelected) }
                        .padding(8.dp),
                )
            }
        }

        // The key is built from group.name, so each group passes its own string.
        EnterPageAds("backed_${group.name}")
        PageFeedBar()

        // Order matters: loading is checked first, so the spinner shows even when files still
        // holds earlier data, and the empty message appears only after loading ends. In the list,
        // rows are keyed by absolutePath, the same value the selection uses. Tap, long press and
        // the row checkbox all toggle selection, while a click on the row body opens the preview
        // instead.
        when {
            state.loading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppColors.accent)
            }
            state.files.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("暂无已备份的${group.title}", fontSize = 15.sp, color = AppColors.mutedText)
            }
            else -> FileList(
                files = state.files,
                itemKey = { it.absolutePath },
                isImage = { it.category == FileCategory.Images },
                selected = state.selected,
                onTap = { viewModel.toggleBackedSelect(it) },
                onLongPress = { viewModel.toggleBackedSelect(it) },
                modifier = Modifier.weight(1f),
                row = { file, checked ->
                    BackupFileRow(
                        title = file.displayName,
                        meta = file.sizeBytes.fmtSize(),
                        checked = checked,
                        onToggle = { viewModel.toggleBackedSelect(file.absolutePath) },
                        onClick = { preview = file },
                    )
                },
            )
        }

        // The action bar is hidden for an empty list, because there is nothing to select.
        if (state.files.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.primary)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) pushes both buttons to the right end of the bar.
                Text(
                    text = "已选 ${state.selected.size} 项",
                    fontSize = 15.sp,
                    color = AppColors.selectedCountText,
                    modifier = Modifier.weight(1f),
                )
                // Both buttons share this shape, whose corner radius reuses Dimens.iconSize.
                val btnShape = RoundedCornerShape(Dimens.iconSize)
                // When nothing is selected, the click is disabled and the muted colors show it. A
                // tap only opens the confirmation dialog, and the deletion itself happens from
                // that dialog.
                Box(
                    modifier = Modifier
                        .clip(btnShape)
                        .background(if (state.selected.isEmpty()) AppColors.chipOff else AppColors.chipOn)
                        .clickable(enabled = state.selected.isNotEmpty()) { confirmDelete = true }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) { Text("删除", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = if (state.selected.isEmpty()) AppColors.mutedText else Color.White) }
                // Restore runs inside clickAd. onDone is handed to the view model, which by the
                // parameter's doc is called only after a successful restore, so the screen does
                // not close itself here.
                Box(
                    modifier = Modifier
                        .clip(btnShape)
                        .background(if (state.selected.isEmpty()) AppColors.actionDisabled else AppColors.accent)
                        .clickable(enabled = state.selected.isNotEmpty()) { clickAd { viewModel.restoreSelectedBacked(group.label, onDone) } }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) { Text("恢复", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = if (state.selected.isEmpty()) AppColors.mutedText else Color.White) }
            }
        }
    }
}
