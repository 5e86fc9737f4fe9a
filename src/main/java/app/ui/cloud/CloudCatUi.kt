/*
 * Holds the display data for one cloud backup category: title resource, group, icon and two
 * colors.
 */
package app.ui.cloud

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.cloud.BackupGroup

data class CloudCatStyle(
    val titleRes: Int,
    val group: BackupGroup,
    val icon: ImageVector,
    val soft: Color,
    val tint: Color,
)
