/*
 * Renders one cloud file row. The preview source is the resolved source when there is one,
 * otherwise a File built from the local absolute path, otherwise null. Taps go three ways: the
 * thumbnail calls onPreview, the text column calls onOpen, and the icon asks the view model to
 * toggle selection by the file's relative path.
 */
package app.ui.cloud

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.MediaThumb
import app.backup.transfer.ByteFormat
import app.cloud.MigrateRemoteFile
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import com.taldafen.vault.ui.DeskViewModel
import java.io.File

/** One file row on the cloud record detail screen: thumbnail, name, size and a selection toggle. */
@Composable
internal fun RecordDetailRow(
    file: MigrateRemoteFile,
    selected: Boolean,
    onPreview: () -> Unit,
    onOpen: () -> Unit,
    viewModel: DeskViewModel,
) {
    // Prefer the resolved source, fall back to the local copy on disk
    val preview = file.resolveSource() ?: file.localAbsolutePath?.let { File(it) }
    // Clip comes before background so the surface color takes the rounded corners. Padding comes
    // after background, so the color also fills the padded area.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.paddingMedium)).background(AppColors.surface)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The preview may be null when the file has neither a resolved source nor a local path;
        // MediaThumb receives it as is.
        MediaThumb(file = preview, category = file.category, modifier = Modifier.size(44.dp).clickable(onClick = onPreview), null)
        // The fixed widths (44dp thumbnail, 10dp gap, 22dp icon) leave the rest of the row to the
        // weighted column.
        Spacer(Modifier.width(10.dp))
        // weight(1f) makes the column take only the leftover width, so a long name cannot push the
        // selection icon out of the row.
        Column(
            modifier = Modifier.weight(1f).clickable(onClick = onOpen),
            verticalArrangement = Arrangement.Top,
        ) {
            // Limited to one line and ellipsized, so a long name keeps the row's height fixed.
            Text(file.displayName, color = AppColors.text, fontSize = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Joins the category title and the formatted size with a middle dot; this line has no
            // maxLines, so it may wrap.
            Text(
                text = "${file.category.title} · ${ByteFormat.format(file.sizeBytes)}",
                color = AppColors.textSecondary,
                fontSize = 13.sp,
            )
        }
        // Tapping the icon toggles the file's selection. The check mark and tint follow only [selected], so
        // they change when the caller passes a new value, not on the tap itself.
        Icon(
            imageVector = if (selected) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
            contentDescription = null,
            modifier = Modifier.size(22.dp).clickable { viewModel.toggleCloudDetailSelect(file.relativePath) },
            tint = if (selected) AppColors.accent else AppColors.textSecondary,
        )
    }
}
