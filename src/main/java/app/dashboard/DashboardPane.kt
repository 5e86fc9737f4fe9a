/*
 * Draws the home screen from two view-model flows. The home state supplies the greeting, the
 * last-backup label and whether the cloud row shows, and the category stats supply each card's
 * count. BackupGroup entries are laid out two per row in their declared order. Each card gets two
 * callbacks bound to its group: one for the card body and one for the small view link. GroupCard
 * only maps a group to its icon and colours and draws the card; it holds no state of its own.
 */
package app.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.PageFeedBar
import app.cloud.BackupGroup
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

/**
 * 首页：问候语与上次备份时间，云端入口（仅云端开启时），六类备份卡片。
 * 点卡片 → [onPick]（选择文件备份，聊天记录走 chat_backup）；点「查看」→ [onBacked]（已备份列表）。
 */
@Composable
fun DashboardPane(
    viewModel: DeskViewModel,
    onPick: (BackupGroup) -> Unit,
    onBacked: (BackupGroup) -> Unit,
    onCloud: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both flows are collected only while the lifecycle is at least STARTED, and a new value from
    // either recomposes the whole pane.
    val home by viewModel.home.collectAsStateWithLifecycle()
    val stats by viewModel.categoryStats.collectAsStateWithLifecycle()
    Column(modifier = modifier.fillMaxSize().background(AppColors.PageBackground).verticalScroll(rememberScrollState())) {
        Column(modifier = Modifier.fillMaxWidth().background(AppColors.Primary).padding(horizontal = 20.dp, vertical = 18.dp)) {
            Text(home.greeting, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
            Spacer(Modifier.height(6.dp))
            Text(stringResource(R.string.home_last_backup, home.lastBackupLabel), fontSize = 13.sp, color = Color.White.copy(alpha = 0.85f))
        }
        PageFeedBar(isHome = true)
        // The cloud entry is composed only while cloudEnabled is true; when it is false, the ad
        // bar is followed directly by the cards.
        if (home.cloudEnabled) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp))
                    .background(AppColors.CardBackground).clickable(onClick = onCloud).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Outlined.CloudDownload, contentDescription = null, tint = AppColors.Primary, modifier = Modifier.size(24.dp))
                Spacer(Modifier.size(10.dp))
                Text(stringResource(R.string.home_cloud_records), color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
        // 两列卡片；数量来自本地已备份文件的分类统计
        BackupGroup.entries.chunked(2).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // With the six groups matched in GroupCard, chunked(2) yields three rows of two. A
                // row holding a single card would still give it weight 1, so that card would span
                // the full width.
                row.forEach { group ->
                    val count = stats.filter { it.category in group.categories }.sumOf { it.count }
                    // The count sums every stat whose category is in the group's categories: stats
                    // of 3 and 5 in two such categories show 8, and a group with no matching stat
                    // shows 0. The fresh lambdas capture this group, so the callbacks receive the
                    // group of the tapped card.
                    GroupCard(group, count, { onPick(group) }, { onBacked(group) }, Modifier.weight(1f))
                }
            }
        }
        Spacer(Modifier.height(12.dp))
    }
}

@Composable
private fun GroupCard(group: BackupGroup, count: Int, onClick: () -> Unit, onView: () -> Unit, modifier: Modifier) {
    // The when has no else branch and must cover every BackupGroup constant, so a new constant
    // fails to compile until it gets an icon and colours here.
    val (icon, bg, tint) = when (group) {
        BackupGroup.Images -> Triple(Icons.Outlined.Image, AppColors.ImagesIconBackground, AppColors.ImagesIconTint)
        BackupGroup.Videos -> Triple(Icons.Outlined.Movie, AppColors.VideosIconBackground, AppColors.VideosIconTint)
        BackupGroup.Audios -> Triple(Icons.Outlined.MusicNote, AppColors.AudiosIconBackground, AppColors.AudiosIconTint)
        BackupGroup.Files -> Triple(Icons.Outlined.Folder, AppColors.FilesIconBackground, AppColors.FilesIconTint)
        BackupGroup.Contacts -> Triple(Icons.Outlined.Contacts, AppColors.ContactsIconBackground, AppColors.ContactsIconTint)
        BackupGroup.ChatTexts -> Triple(Icons.Outlined.Chat, AppColors.ChatIconBackground, AppColors.ChatIconTint)
    }
    // Clip comes before background and clickable, so both the fill and the press ripple follow the
    // 12 dp corners of the whole card.
    Column(modifier = modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.CardBackground).clickable(onClick = onClick).padding(14.dp)) {
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(bg), contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
        }
        Spacer(Modifier.height(10.dp))
        Text(group.label, color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The count label takes the remaining width, which pushes the view link to the right
            // edge.
            Text(stringResource(R.string.home_backed_count, count), color = AppColors.TextSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // The link has its own clickable inside the card's, so a tap on it runs onView instead
            // of the card's onClick.
            Text(stringResource(R.string.home_view_backed), color = AppColors.Primary, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onView).padding(4.dp))
        }
    }
}
