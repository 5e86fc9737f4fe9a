/*
 * Shows the chat-record intro screen and wires it to the view model's chatBackup state. A tap on
 * the start button first goes through the click-ad handler, which receives the gallery launch as a
 * lambda. The launcher then hands the picked URIs, together with the onEdit navigation, to
 * recognizeChatImages. While the state reports ocrRunning, the buttons give way to a progress
 * view, and any error text is drawn beneath. HintRow and the two pill buttons are stateless
 * building blocks with fixed sizes and colours.
 */
package app.desk

import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import app.ads.rememberClickAdHandler
import app.nav.BackStackAction
import app.nav.NavigateToChatBackupEdit
import app.nav.NavigateToChatTexts
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import app.util.clipRoundedCorners
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.TextSnippet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

/**
 * 聊天文字记录采集入口页：
 * - 顶部由 [PageHeader] 渲染标题与返回键，随后是 [EnterPageAds] + [PageFeedBar]；
 * - 内容为浅说明 + 两条提示 + 主操作 + 次操作；OCR 进行中时以处理中态替代两个按钮；
 * - 点「从相册导入」→ 拉起系统相册多选（GetMultipleContents），返回的 uris 交给 VM 做 OCR；
 * - 点「查看已保存记录」→ 直接进入列表页；
 * - 错误文案持续展示在页面底部。
 */
@Composable
fun ChatBackupIntroScreen(
    viewModel: DeskViewModel,
    onBack: BackStackAction,
    onEdit: NavigateToChatBackupEdit,
    onViewRecords: NavigateToChatTexts,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle stops collecting when the lifecycle falls below STARTED. Reading
    // state.value inside the body is what makes ocrRunning and error changes recompose this
    // screen.
    val state = viewModel.chatBackup.collectAsStateWithLifecycle()
    // 点击插屏触发器
    val triggerClickAd = rememberClickAdHandler()

    // 进入本页时同步 OCR 运行状态
    LaunchedEffect(Unit) {
        // Runs once each time this screen enters composition, not on recomposition, so the
        // progress view matches the view model's OCR state when the user comes back to this
        // screen.
        viewModel.refreshChatBackupRunningState()
    }

    // 相册多选结果：交给 VM 做 OCR，完成后进入编辑页
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents(),
    ) { uris ->
        viewModel.recognizeChatImages(uris, onEdit)
    }

    // The background comes before statusBarsPadding, so the color fills the area under the status
    // bar while the header starts below it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.background)
            .statusBarsPadding(),
    ) {
        // The header receives onBack as given; this screen adds no back handling of its own.
        PageHeader(
            title = stringResource(R.string.chat_backup_title),
            onBack = onBack,
        )
        // EnterPageAds and PageFeedBar sit between the header and the scrolling column, so they
        // stay fixed while the content below them scrolls.
        EnterPageAds("chat_backup_intro")
        // It is called with its default arguments, unlike the home screen, which passes isHome =
        // true.
        PageFeedBar()
        // Padding comes after verticalScroll, so it scrolls with the content instead of staying
        // fixed around the viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The lead text comes first and does not depend on the OCR state, so it shows in every
            // state of the screen.
            Text(
                text = stringResource(R.string.chat_backup_intro_lead),
                color = AppColors.textSecondary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
            // The spacers leave 14 dp above the hints, 8 dp between them and 28 dp before the
            // action area.
            Spacer(modifier = Modifier.height(14.dp))
            HintRow(icon = Icons.Outlined.Image, text = stringResource(R.string.chat_backup_hint_shot))
            Spacer(modifier = Modifier.height(8.dp))
            HintRow(icon = Icons.Outlined.TextSnippet, text = stringResource(R.string.chat_backup_hint_save))
            Spacer(modifier = Modifier.height(28.dp))

            // OCR 运行中显示进度，否则显示主次操作按钮
            if (state.value.ocrRunning) {
                // While ocrRunning is true, neither button is composed, so no second import can
                // start until the view model clears the flag.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The indicator gets no progress value, so it spins without showing how far
                    // OCR has got.
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = AppColors.primary,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.chat_backup_ocr_running),
                        color = AppColors.textSecondary,
                        fontSize = 13.sp,
                    )
                }
            } else {
                PrimaryPillButton(stringResource(R.string.chat_backup_start), onClick = {
                    triggerClickAd { launcher.launch("image/*") }
                })
                Spacer(modifier = Modifier.height(10.dp))
                // onViewRecords is passed straight through, so opening the records runs no
                // click-ad handler, unlike the start button.
                SecondaryPillButton(stringResource(R.string.chat_backup_view_records), onClick = onViewRecords)
            }
            // 有错误时在底部居中显示错误文案
            state.value.error?.let { msg ->
                Spacer(modifier = Modifier.height(12.dp))
                // The error sits outside the ocrRunning branch, so it shows under either the
                // progress view or the buttons.
                Text(
                    text = msg,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.error,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Draws one hint as a rounded, surface-coloured row: a 32 dp tinted tile holding an 18 dp icon,
 * then the text. It takes any ImageVector, so the two hints above differ only in their icon and
 * string.
 */
@Composable
internal fun HintRow(icon: androidx.compose.ui.graphics.vector.ImageVector, text: String) {
    // Clip comes before background so the fill takes the rounded shape. Padding comes after
    // background so the inner 12.dp is filled too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.paddingMedium))
            .background(AppColors.surface)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tile uses clipRoundedCorners(9.dp) while the row uses Dimens.paddingMedium, so the
        // two corner radii are set independently.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clipRoundedCorners(9.dp)
                .background(AppColors.PrimaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the text beside the icon carries the meaning.
            Icon(
                icon,
                contentDescription = null,
                tint = AppColors.primary,
                modifier = Modifier.size(18.dp),
            )
        }
        // The text gets no weight, so a long hint wraps within the width left after the tile and
        // the spacer.
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = text,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            lineHeight = 19.sp,
        )
    }
}

/**
 * A full-width 46 dp pill in the primary colour with white medium-weight text; a tap anywhere
 * inside the rounded box runs onClick.
 */
@Composable
fun PrimaryPillButton(text: String, onClick: () -> Unit) {
    // Clip comes before clickable, so the press ripple is drawn inside the rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .clipRoundedCorners(12.dp)
            .background(AppColors.primary)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Used here for the records action under the start button; it fills with PrimaryContainer and
 * draws its text in the primary colour.
 */
@Composable
fun SecondaryPillButton(text: String, onClick: () -> Unit) {
    // This has the same height and corners as PrimaryPillButton, so the two stack as a matched
    // pair; only the colors differ.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .clipRoundedCorners(12.dp)
            .background(AppColors.PrimaryContainer)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = AppColors.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
