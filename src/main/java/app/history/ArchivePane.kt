/*
 * Builds the backup-history screen: a header, PageFeedBar, then a two-column grid with one
 * CoverCard per backup group, followed by a full-width ClearAllItem row. Counts come from the view
 * model's categoryStats flow, and each card sums the stats whose category belongs to its group, so
 * cards update whenever that flow emits. One boolean MutableState drives the confirmation dialog
 * and is also handed to ClearAllItem. Confirming the dialog calls clearAllBackups on the view
 * model, while card taps pass the chosen BackupGroup to onItemClick and leave navigation to the
 * caller.
 */
package app.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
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

@Composable
fun ArchivePane(
    viewModel: DeskViewModel,
    onItemClick: (BackupGroup) -> Unit,
    modifier: Modifier
) {
    // Collection follows the lifecycle, so the flow is only collected while the screen is at least
    // started, and each new list triggers recomposition of the grid.
    val stats by viewModel.categoryStats.collectAsStateWithLifecycle()
    // The MutableState object itself is kept so it can be passed to ClearAllItem; the delegated
    // var below reads and writes the same state, so a change from either side shows or hides the
    // dialog.
    val clearDialog = remember { mutableStateOf(false) }
    var showClearDialog by clearDialog
    // 六类封面：每块一个圆角矩形封皮
    val categories = remember {
        // List order sets grid order with two cards per row, so images and videos share the first
        // row, audios and files the second, and contacts and chat the third.
        listOf(
            FileItem(R.string.home_cat_images, AppColors.ImagesIconBackground, AppColors.ImagesIconTint, Icons.Outlined.Image, BackupGroup.Images),
            FileItem(R.string.home_cat_videos, AppColors.VideosIconBackground, AppColors.VideosIconTint, Icons.Outlined.Movie, BackupGroup.Videos),
            FileItem(R.string.home_cat_audios, AppColors.AudiosIconBackground, AppColors.AudiosIconTint, Icons.Outlined.MusicNote, BackupGroup.Audios),
            FileItem(R.string.home_cat_files, AppColors.FilesIconBackground, AppColors.FilesIconTint, Icons.Outlined.Folder, BackupGroup.Files),
            FileItem(R.string.home_cat_contacts, AppColors.ContactsIconBackground, AppColors.ContactsIconTint, Icons.Outlined.Contacts, BackupGroup.Contacts),
            FileItem(R.string.home_cat_chat, AppColors.ChatIconBackground, AppColors.ChatIconTint, Icons.Outlined.Chat, BackupGroup.ChatTexts)
        )
    }

    // Tapping outside the dialog or pressing back only resets the flag and clears nothing.
    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            title = {
                Text(
                    stringResource(R.string.history_clear_confirm),
                    color = AppColors.DialogTitle,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(stringResource(R.string.history_clear_message))
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.clearAllBackups()
                        showClearDialog = false
                    }
                ) {
                    // clearAllBackups is called before the flag is reset, and the dialog closes
                    // right after the call without waiting on any result.
                    Text(
                        text = stringResource(R.string.history_clear_action),
                        color = AppColors.DangerText
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) {
                    // Cancel does the same as dismissing: it hides the dialog and leaves the
                    // backups alone.
                    Text(
                        text = stringResource(R.string.history_cancel)
                    )
                }
            }
        )
    }

    // The header and PageFeedBar take their natural height, and the grid's weight(1f) gives it all
    // remaining height, so only the grid scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
    ) {
        // 页面头
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.HeaderBackground)
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // White text relies on the HeaderBackground colour behind it for contrast.
            Text(
                stringResource(R.string.history_title),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            Spacer(Modifier.height(4.dp))
            // The reduced alpha of 0.82 makes the tip a softer white than the bold title.
            Text(
                stringResource(R.string.history_tip),
                fontSize = 12.sp,
                color = Color.White.copy(alpha = 0.82f)
            )
        }

        // The bar sits between the header and the grid, so it stays fixed while the cards scroll.
        PageFeedBar()

        // 六类封面：两列网格
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            contentPadding = PaddingValues(bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keys must be unique within the grid, so every entry needs its own nameResId. A group
            // with no stats shows as 0.
            items(categories, key = { it.nameResId }) { item ->
                val count = stats.filter { it.category in item.group.categories }.sumOf { it.count }
                // The count is the sum of every stat entry whose category is in the group, for
                // example stats of 3 and 5 for two categories of one group give 8.
                CoverCard(
                    title = stringResource(item.nameResId),
                    count = count,
                    icon = item.icon,
                    iconBackground = item.iconBackground,
                    iconTint = item.iconTint,
                    onClick = { onItemClick(item.group) }
                )
            }
            // 「清空全部备份」占满一行，点开确认对话框
            item(span = FullRowSpan) { ClearAllItem(clearDialog)() }
        }
    }
}

/**
 * CoverCard is a stateless card that shows an icon tile, a title and an item count, and reports
 * taps through onClick.
 */
@Composable
fun CoverCard(
    title: String,
    count: Int,
    icon: ImageVector,
    iconBackground: Color,
    iconTint: Color,
    onClick: () -> Unit
) {
    // Modifier order matters: shadow comes before clip so the shadow is drawn outside the rounded
    // edge, clip before background and clickable so both the fill and the ripple keep the 14dp
    // corners, and padding comes last so the padded area is still clickable.
    Column(
        modifier = Modifier
            .shadow(
                4.dp,
                RoundedCornerShape(14.dp),
                ambientColor = AppColors.CardShadow,
                spotColor = AppColors.CardShadow
            )
            .clip(RoundedCornerShape(14.dp))
            .background(AppColors.CardBackground)
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(iconBackground),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription keeps screen readers from announcing the icon, and the
            // title text beside it carries the label.
            Icon(
                icon,
                contentDescription = null,
                tint = iconTint,
                modifier = Modifier.size(22.dp)
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            title,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            color = AppColors.TextPrimary
        )
        Spacer(Modifier.height(2.dp))
        // The count is shown with a fixed suffix, so 8 renders as "8 项", and a count of 0 still
        // renders as a line.
        Text(
            "$count 项",
            fontSize = 12.sp,
            color = AppColors.TextSecondary
        )
    }
}
