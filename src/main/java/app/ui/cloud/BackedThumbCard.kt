/*
 * Renders one square cloud-file tile with its name below it. The caller owns the selection state
 * and passes it in as selected, along with what tap and long press should do.
 */
package app.ui.cloud

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.MediaThumb
import app.cloud.MigrateRemoteFile
import app.ui.theme.AppColors
import java.io.File

/** 云端详情页的方形缩略图卡片：点击预览/切换选择，长按切换选择，选中时右上角打勾。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BackedThumbCard(
    item: MigrateRemoteFile,
    selected: Boolean,
    size: Dp,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // The whole column, thumbnail and name, is the touch target, and fixing its width to size
    // keeps the name from growing past the tile.
    Column(modifier = Modifier.width(size).combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        Box(modifier = Modifier.size(size).clip(RoundedCornerShape(8.dp)).background(AppColors.Surface)) {
            // A file already on the device is shown from its local path; the preview URL feeds the
            // thumbnail only when localAbsolutePath is null.
            MediaThumb(file = item.localAbsolutePath?.let { File(it) } ?: item.previewUrl, category = item.category, modifier = Modifier.fillMaxSize(), null)
            if (selected) {
                // The check mark is drawn after the thumbnail so it sits on top, inset 4dp from
                // the top-end corner.
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = null,
                    tint = AppColors.Primary,
                    modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(20.dp),
                )
            }
        }
        // Long names are cut to one line with an ellipsis.
        Text(item.displayName, color = AppColors.TextPrimary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
