/*
 * Two building blocks for the profile lists: FeatureRow draws one tappable entry with a tinted
 * icon badge, a title, an optional subtitle and a trailing arrow, and Hair draws the thin divider
 * placed between such rows.
 */
package app.profile.pane

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/** 「我的」页的一行：图标、标题、可选副标题与右箭头，整行可点。 */
@Composable
internal fun FeatureRow(
    title: String,
    icon: ImageVector,
    iconTint: Color,
    iconBg: Color,
    subtitle: String? = null,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded area around the content also reacts to taps.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 20dp icon is centred in a 34dp rounded badge, leaving 7dp of badge colour on each
        // side.
        Box(
            modifier = Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(iconBg),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 makes the text column take all leftover width, which pins the arrow to the end;
        // a null subtitle leaves a single title line.
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.TextPrimary, fontSize = 15.sp)
            if (subtitle != null) Text(subtitle, color = AppColors.TextSecondary, fontSize = 12.sp)
        }
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = AppColors.TextSecondary)
    }
}

/** 行间的细分隔线，从 [indent] 处开始（图标之后）。 */
@Composable
internal fun Hair(indent: Dp = 16.dp) {
    // Padding is applied before the background, so the line starts at indent; to start after a
    // row's icon, pass 16 + 34 + 12 = 62dp.
    Box(Modifier.fillMaxWidth().padding(start = indent).height(0.5.dp).background(AppColors.Border))
}
