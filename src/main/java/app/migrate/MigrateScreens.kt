/*
 * Builds the role-choice screen for cloning a phone. It shows a header with back navigation, an ad
 * entry point, two tappable role strips that hand off to the old-phone and new-phone routes, a
 * side ad slot, and a footer tip pinned to the bottom. DeviceSwapDesk lays out the page and gives
 * each RoleStrip its strings, icon, colours and click action. RoleStrip and the rounded-clip
 * helper only draw what they are given and hold no state.
 */
package app.migrate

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.QrCode
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ads.EnterPageAds
import app.ads.PageHeader
import app.ads.SideStreamSlot
import app.nav.BackStackAction
import app.nav.NavigateToRouteAction
import app.ui.theme.AppColors

import com.taldafen.app.wycbfjl.R

@Composable
fun DeviceSwapDesk(backAction: BackStackAction, oldTarget: NavigateToRouteAction, newTarget: NavigateToRouteAction, modifier: Modifier) {
    // The outer column fills the screen and pads below the status bar, so the header is not drawn
    // under it.
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.Background).statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        PageHeader(stringResource(R.string.phone_clone_title), onBack = backAction)
        EnterPageAds("phone_clone_role")
        // The inner column fills the space left under the header and ad entry, so the weighted
        // spacer further down has a bounded height to fill.
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(stringResource(R.string.phone_clone_choose_role), color = AppColors.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(stringResource(R.string.phone_clone_wifi_tip), color = AppColors.TextSecondary, fontSize = 13.sp, lineHeight = 19.sp)
            Spacer(Modifier.height(18.dp))

            // The old phone shows a QR code in primary colours and the new phone scans one in
            // secondary colours; each strip calls its own navigation action when tapped.
            RoleStrip(
                title = stringResource(R.string.phone_clone_old_title),
                subtitle = stringResource(R.string.phone_clone_old_sub),
                icon = Icons.Outlined.QrCode,
                bg = AppColors.PrimaryContainer,
                tint = AppColors.Primary,
                onClick = oldTarget,
            )
            Spacer(Modifier.height(10.dp))
            RoleStrip(
                title = stringResource(R.string.phone_clone_new_title),
                subtitle = stringResource(R.string.phone_clone_new_sub),
                icon = Icons.Outlined.QrCodeScanner,
                bg = AppColors.SecondaryContainer,
                tint = AppColors.Secondary,
                onClick = newTarget,
            )
            Spacer(Modifier.height(14.dp))
            SideStreamSlot()
            // Takes all vertical space left in the inner column, which pushes the footer row to
            // the bottom of the screen.
            Spacer(Modifier.weight(1f))
            Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.PhoneAndroid, null, modifier = Modifier.size(18.dp), tint = AppColors.TextSecondary)
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.phone_clone_footer_tip),
                    color = AppColors.TextSecondary,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                )
            }
        }
    }
}

@Composable
fun RoleStrip(
    title: String,
    subtitle: String,
    icon: ImageVector,
    bg: Color,
    tint: Color,
    onClick: () -> Unit,
) {
    // Modifier order matters here: clipping before background rounds the fill, clickable after the
    // clip keeps the touch ripple inside the rounded shape, and padding last puts the 16 dp inset
    // inside both the background and the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clipRoundedCorners(14f)
            .background(bg)
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 48 dp white rounded tile centres the 24 dp icon, leaving (48 - 24) / 2 = 12 dp of
        // margin on each side.
        Box(
            modifier = Modifier.size(48.dp).clipRoundedCorners(12f).background(Color.White),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, modifier = Modifier.size(24.dp), tint = tint)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all the width left after the 48 dp tile and the 12 dp
        // spacer, so long subtitles wrap instead of overflowing.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
            Text(title, color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(subtitle, color = AppColors.TextSecondary, fontSize = 12.sp, lineHeight = 17.sp)
        }
    }
}

/**
 * Treats r as dp, so 14f gives 14 dp corners; the clip only affects modifiers that follow it in
 * the chain.
 */
private fun Modifier.clipRoundedCorners(r: Float): Modifier =
    clip(RoundedCornerShape(r.dp))
