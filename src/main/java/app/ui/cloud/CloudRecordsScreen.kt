/*
 * Shows the cloud records page. The cloud space state is collected from DeskViewModel, entering
 * the page triggers syncCloudSpace, and records are reloaded whenever no pull is running.
 * Per-category file counts come from whichever record list matches the cloud mode. Those counts
 * are then summed per display group from cloudCatStyles to label six rows, each with a click
 * handler built by DeskCallbackRunner from onOpenCategory and the style. A status item between the
 * sync button and the rows shows a spinner, an error or the last pull message.
 */
package app.ui.cloud

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import app.cloud.BackupGroup
import app.cloud.CategoryStat
import app.cloud.FileCategory
import app.cloud2.syncCloudSpace
import app.desk.DeskCallbackRunner
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

/** 六个备份分组的显示样式 */
internal val cloudCatStyles = listOf(
    CloudCatStyle(R.string.home_cat_images, BackupGroup.Images, Icons.Outlined.Image, AppColors.ImagesIconBackground, AppColors.ImagesIconTint),
    CloudCatStyle(R.string.home_cat_videos, BackupGroup.Videos, Icons.Outlined.Movie, AppColors.VideosIconBackground, AppColors.VideosIconTint),
    CloudCatStyle(R.string.home_cat_audios, BackupGroup.Audios, Icons.Outlined.MusicNote, AppColors.AudiosIconBackground, AppColors.AudiosIconTint),
    CloudCatStyle(R.string.home_cat_files, BackupGroup.Files, Icons.Outlined.Folder, AppColors.FilesIconBackground, AppColors.FilesIconTint),
    CloudCatStyle(R.string.home_cat_contacts, BackupGroup.Contacts, Icons.Outlined.Contacts, AppColors.ContactsIconBackground, AppColors.ContactsIconTint),
    CloudCatStyle(R.string.home_cat_chat, BackupGroup.ChatTexts, Icons.AutoMirrored.Outlined.Chat, AppColors.ChatIconBackground, AppColors.ChatIconTint),
)

/**
 * 云盘·记录页：从云端拉取到本机的文件按分组列出数量，点分组进入该类型的详情页；底部是拉取按钮。
 */
@Composable
fun CloudRecordsScreen(
    viewModel: DeskViewModel,
    onBack: () -> Unit,
    onOpenCategory: (BackupGroup) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State object itself is kept, not just its value, so the derived counts below can read it
    // and track its changes without remember keys.
    val spaceState = viewModel.cloudSpace.collectAsStateWithLifecycle()
    val space = spaceState.value
    // On entry the cloud mode is read from the ad switch (with cloud off the local backups are
    // listed instead).
    LaunchedEffect(Unit) { syncCloudSpace(viewModel) }
    // Records are (re)read from the pulled files on entry and whenever a pull ends.
    LaunchedEffect(space.pulling) {
        // On entry with no pull running, this loads at once; if a pull is running, the load waits
        // until pulling turns false.
        if (!space.pulling) viewModel.loadCloudRecords()
    }
    // File count per category, summed over the records' meta.
    val counts = remember {
        derivedStateOf {
            val state = spaceState.value
            val metas = if (state.cloudEnabled) state.records else state.cloudRecords
            // A folder missing from a meta counts 0, and every FileCategory gets an entry, so a
            // category with no files still maps to 0; for example, two metas with 3 and 5 files in
            // the same folder give 8.
            FileCategory.entries.associateWith { cat -> metas.sumOf { it.fileCategories[cat.folder]?.count ?: 0 } }
        }
    }
    // The list keeps FileCategory.entries order, since associateWith builds an insertion-ordered
    // map, and every stat carries 0L as its third value.
    val records = remember { derivedStateOf { counts.value.map { (cat, n) -> CategoryStat(cat, n, 0L) } } }

    // Status bar padding comes after the background, so the page colour fills behind the status
    // bar while the header starts below it.
    Column(modifier = modifier.fillMaxSize().background(AppColors.Background).statusBarsPadding()) {
        PageHeader(title = stringResource(R.string.cloud_records_title), onBack = onBack)
        EnterPageAds("cloud_records")
        PageFeedBar()
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Stable keys keep the sync item, the status item and the group rows distinct as the
            // status item's content changes.
            item(key = "sync") {
                SyncButtonItem(records.value, counts, spaceState, viewModel)
            }
            item(key = "status") {
                // Branches are checked in order: a running pull hides any error, an error hides
                // the last pull message, and with none of them set the item stays empty.
                when {
                    space.pulling -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = AppColors.Primary)
                    }
                    space.error != null -> Text(space.error, color = AppColors.Error, fontSize = 13.sp)
                    space.lastPullMessage != null -> Text(space.lastPullMessage, color = AppColors.TextSecondary, fontSize = 13.sp)
                }
            }
            // Rows follow cloudCatStyles order and are keyed by group name.
            items(cloudCatStyles, key = { it.group.name }) { cat ->
                val count = cat.group.categories.sumOf { categoryFileCount(counts, it) }
                // Each row's count adds categoryFileCount over all categories of its group, so a
                // group with two categories holding 2 and 3 files shows 5; clickable comes before
                // padding, so the whole padded row is tappable.
                Row(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(AppColors.Surface)
                        .clickable(onClick = DeskCallbackRunner(1, onOpenCategory, cat)).padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(cat.soft), contentAlignment = Alignment.Center) {
                        Icon(cat.icon, contentDescription = null, tint = cat.tint, modifier = Modifier.size(22.dp))
                    }
                    Spacer(Modifier.width(12.dp))
                    Text(stringResource(cat.titleRes), modifier = Modifier.weight(1f), color = AppColors.TextPrimary, fontSize = 16.sp)
                    Text(stringResource(R.string.cloud_records_files_count, count), color = AppColors.TextSecondary, fontSize = 13.sp)
                }
            }
        }
    }
}
