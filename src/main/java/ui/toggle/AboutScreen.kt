/*
 * Draws the about page: a header with a back action, a rounded icon badge, the app name, and a
 * version line built from BuildConfig. Below these sits a card row with a
 * personalised-recommendation switch. The switch starts at initialEnabled and is held in
 * rememberSaveable, so it survives configuration change and process recreation. Toggling it only
 * updates that local state; nothing is passed back to the caller.
 */
package ui.toggle

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backup
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.PageHeader
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.BuildConfig
import com.taldafen.app.wycbfjl.R

/**
 * 关于页（路由 about）：应用名、版本号，以及「个性化推荐」开关，开关初值为 [initialEnabled]。
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    initialEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable reads initialEnabled only when no saved value exists. A later change to the
    // parameter does not reset the switch.
    val enabled = rememberSaveable { mutableStateOf(initialEnabled) }
    // The caller's modifier is applied only to this outer column; the inner parts build fresh
    // Modifier chains.
    Column(modifier = modifier.fillMaxSize().background(AppColors.PageBackground).statusBarsPadding()) {
        PageHeader(title = stringResource(R.string.about_title), onBack = onBack)
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // clip comes before background so the fill takes the 18 dp rounded shape of the 72 dp
            // badge, with the 40 dp icon centred in it.
            Box(Modifier.size(72.dp).clip(RoundedCornerShape(18.dp)).background(AppColors.Primary), contentAlignment = Alignment.Center) {
                // A null contentDescription makes accessibility services treat the icon as
                // decoration.
                Icon(Icons.Outlined.Backup, contentDescription = null, tint = Color.White, modifier = Modifier.size(40.dp))
            }
            Spacer(Modifier.height(14.dp))
            Text(stringResource(R.string.app_name), color = AppColors.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // about_version is a format string that takes VERSION_NAME as its argument.
            Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME), color = AppColors.TextSecondary, fontSize = 13.sp)
        }
        // Modifier order matters here. First comes the outer 12 dp horizontal margin, then the
        // clip and card fill, and last the 16/8 dp inner padding, so the content sits inside the
        // rounded card.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(AppColors.CardBackground).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all remaining width, which pushes the Switch to the end
            // of the row.
            Text(stringResource(R.string.about_personalized), modifier = Modifier.weight(1f), color = AppColors.TextPrimary, fontSize = 15.sp)
            Switch(checked = enabled.value, onCheckedChange = { enabled.value = it })
        }
    }
}
