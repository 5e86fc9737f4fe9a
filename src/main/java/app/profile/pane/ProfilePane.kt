/*
 * Lays out the profile tab as a header above a scrolling column of cards, with the cards shown
 * driven by the home state collected from DeskViewModel. The account card appears only when cloud
 * is enabled, and the change-password card only when cloud is enabled and the user is signed in;
 * the fetch and settings cards always show. The account-cancel dialog's password, visibility and
 * busy flags live here and are handed to ChangePasswordRow, PasswordFieldContent,
 * CancelButtonContent and ClearFieldAction, so all of them share one set of states.
 */
package app.profile.pane

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.ActionButton
import app.ads.PageHeader
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

/**
 * 「我的」页：账号（仅云端开启时）、拉取空间与迁移扫码、修改密码与注销（已登录时）、设置外链。
 * 参数按 [DeskScreenLambda] 的位置顺序。
 */
@Composable
fun ProfilePane(
    viewModel: DeskViewModel,
    onFetchCloud: () -> Unit,
    onFetchLocal: () -> Unit,
    onMigrateSwap: () -> Unit,
    onDownloadApp: () -> Unit,
    onSignDesk: () -> Unit,
    onSignOut: () -> Unit,
    onReviseSecret: () -> Unit,
    onFeedback: () -> Unit,
    onPrivacy: () -> Unit,
    onAgreement: () -> Unit,
    onAbout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so updates are not read while the screen is below the
    // started state.
    val home by viewModel.home.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // 销户对话框的三个状态：密码输入、是否显示、是否处理中
    val cancelPassword = remember { mutableStateOf("") }
    // These states use remember, so they survive recomposition but not a configuration change.
    val cancelShown = remember { mutableStateOf(false) }
    val cancelInProgress = remember { mutableStateOf(false) }

    Column(modifier = modifier.fillMaxSize().background(AppColors.PageBackground)) {
        PageHeader(title = stringResource(R.string.mine_title), onBack = null)
        // Scrolling is applied before padding, so the 12dp inset scrolls with the content.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(12.dp)) {
            if (home.cloudEnabled) {
                Card {
                    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // When signed in, the handle is shown, followed by a sign-out text button;
                        // otherwise a sign-in button is given a 0.8 weight beside the text's
                        // weight of 1.
                        Text(
                            if (home.signedIn) home.handle else stringResource(R.string.mine_not_signed_in),
                            modifier = Modifier.weight(1f), color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                        )
                        if (home.signedIn) {
                            TextButton(onClick = onSignOut) { Text(stringResource(R.string.mine_sign_out), color = AppColors.DangerText) }
                        } else {
                            ActionButton(stringResource(R.string.mine_sign_in), onSignDesk, Modifier.weight(0.8f))
                        }
                    }
                }
            }
            // FetchOptionsContent, ChangePasswordRow and SettingsLinksContent each return a
            // composable that is invoked inside RowsCard.
            RowsCard { FetchOptionsContent(home.cloudEnabled, onFetchCloud, onFetchLocal, onMigrateSwap)() }
            if (home.cloudEnabled && home.signedIn) {
                RowsCard { ChangePasswordRow(onReviseSecret, cancelPassword, cancelShown)() }
            }
            RowsCard { SettingsLinksContent(onDownloadApp, onFeedback, onPrivacy, onAgreement, onAbout)() }
        }
    }

    // The dialog is drawn outside the page column, so it appears over the page whenever
    // cancelShown becomes true; tapping outside and pressing the cancel button both go through the
    // same ClearFieldAction.
    if (cancelShown.value) {
        // 处理中时点外部不关闭
        AlertDialog(
            onDismissRequest = ClearFieldAction(cancelInProgress, cancelShown, 0),
            title = { Text(stringResource(R.string.account_cancel), color = AppColors.DialogTitle, fontWeight = FontWeight.Bold) },
            text = { PasswordFieldContent(cancelPassword)() },
            confirmButton = { CancelButtonContent(context, cancelInProgress, cancelPassword, cancelShown, viewModel)() },
            dismissButton = {
                TextButton(onClick = ClearFieldAction(cancelInProgress, cancelShown, 0)) { Text(stringResource(R.string.history_cancel)) }
            },
        )
    }
}

@Composable
private fun Card(content: @Composable ColumnScope.() -> Unit) {
    // Each card adds a 12dp spacer after itself into the parent column, so the last card also
    // leaves a gap at the bottom.
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(AppColors.CardBackground), content = content)
    Spacer(Modifier.height(12.dp))
}

@Composable
internal fun RowsCard(rows: @Composable () -> Unit) = Card { rows() }
