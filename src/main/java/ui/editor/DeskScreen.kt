package ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.TabDock
import app.cloud.Tab
import app.dashboard.DashboardPane
import app.history.ArchivePane
import app.navigation.TabSelection
import app.privatespace.PrivateSpaceScreen
import app.profile.pane.DeskScreenLambda
import app.ui.cloud.signOutAction
import app.ui.theme.AppColors
import com.lorreria.adsdk.XzyAd
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import app.nav.OpenBackupGroup
import app.nav.NavigateToRouteAction
import app.nav.NavigateToAbout
import app.nav.NavigateToCloudRecords
import app.nav.NavigateToDownloadApp
import app.nav.NavigateToFeedback
import app.nav.NavigateToMigrateSwap
import app.nav.NavigateToReviseSecret
import app.nav.NavigateToSignDesk
import app.nav.NavigateToWeb

/**
 * 桌面（路由 desk）：上方是当前标签页，下方是 [TabDock]。
 * 首页 [DashboardPane]、记录 [ArchivePane]、私密空间 [PrivateSpaceScreen]、我的 ProfilePane。
 * [onLock] 在点「我的」时先运行（可为 null）。
 */
@Composable
fun DeskScreen(
    onFeedback: NavigateToFeedback,
    onWebsiteMode: NavigateToWeb,
    onAboutLink: NavigateToAbout,
    onSignDesk: NavigateToSignDesk,
    onCloudBackup: NavigateToRouteAction,
    onCloudRecords: NavigateToCloudRecords,
    onSwitchDevice: NavigateToMigrateSwap,
    onDownloadAppQr: NavigateToDownloadApp,
    onReviseSecret: NavigateToReviseSecret,
    onPick: OpenBackupGroup,
    onBacked: OpenBackupGroup,
    onCloud: NavigateToRouteAction,
    modifier: Modifier = Modifier,
    viewModel: DeskViewModel,
    onLock: (() -> Unit)?,
) {
    val context = LocalContext.current
    val tab = rememberSaveable { mutableStateOf(Tab.Home) }
    val selection = remember(tab) { TabSelection(tab) }
    val privacyTitle = stringResource(R.string.mine_privacy)
    val agreementTitle = stringResource(R.string.mine_agreement)
    Column(modifier = modifier.fillMaxSize().background(AppColors.PageBackground)) {
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            when (tab.value) {
                Tab.Home -> DashboardPane(viewModel, onPick, onBacked, onCloud)
                Tab.Recents -> ArchivePane(viewModel, onBacked, Modifier)
                // Held by the activity, like the desk's own model.
                Tab.Vault -> PrivateSpaceScreen(viewModel<PrivateSpaceViewModel>(context as ViewModelStoreOwner))
                Tab.Mine -> DeskScreenLambda(
                    viewModel, onCloudBackup, onCloudRecords, onSwitchDevice, onDownloadAppQr, onSignDesk,
                    signOutAction(viewModel), onReviseSecret, onFeedback,
                    { onWebsiteMode(XzyAd.getPolicyUrl(context), privacyTitle) },
                    { onWebsiteMode(XzyAd.getUserAgreementUrl(context), agreementTitle) },
                    onAboutLink, Modifier,
                )()
            }
        }
        TabDock(tab.value, selection, onLock ?: {}, Modifier)
    }
}
