package app.history

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.cloud.BackupGroup

/** One cover card of the history grid: its title, icon colours and icon, and the group it opens. */
data class FileItem(
    val nameResId: Int,
    val iconBackground: Color,
    val iconTint: Color,
    val icon: ImageVector,
    val group: BackupGroup,
)
