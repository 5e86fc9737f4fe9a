/*
 * Draws the Compose screens for a backup or restore transfer: a progress screen while bytes move
 * and a result screen afterwards. Both screens read DeskViewModel.transfer through
 * collectAsStateWithLifecycle. Both pick their wording and icons from whether state.type is
 * OperationType.Restore, and any other type gets the backup wording. The progress screen turns
 * progressBytes and totalBytes into a clamped fraction, draws TransferIconsRow, and calls
 * onFinished once state.finished becomes true. The result screen then shows successBytes and
 * failBytes through two ResultRow lines, and TransferIconBox supplies the gradient tiles that
 * TransferIconsRow places at each end.
 */
package ui.transfer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.CloudDone
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import state.OperationType
import app.nav.BackStackAction
import app.ui.theme.AppColors
import app.backup.transfer.ByteFormat

/** 结果行：图标 + 状态词 + 右侧计数。 */
@Composable
fun ResultRow(success: Boolean, label: String, value: String) {
    // The success flag alone chooses both the icon and its tint. Because the label is weighted and
    // the value is not, the value is measured first and sits at the right edge, and the label
    // takes whatever width remains.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (success) Icons.Outlined.CheckCircle else Icons.Outlined.ErrorOutline,
            null, Modifier.size(22.dp),
            tint = Color(if (success) 0xFF2ECC71 else 0xFFE85A5A),
        )
        Spacer(Modifier.width(10.dp))
        Text(
            label, Modifier.weight(1f), color = AppColors.textPrimary,
            fontSize = 15.sp,
        )
        Text(value, color = AppColors.textSecondary, fontSize = 15.sp)
    }
}

/** 结果页：勾 + 标题 + 成功/失败各一条计数行 + 完成按钮。
 *  备份/恢复的措辞由传输状态的类型决定。 */
@Composable
fun TransferDoneScreen(
    viewModel: DeskViewModel,
    onFinish: () -> Unit
) {
    // Each new emission of the transfer flow recomposes this screen, and collection pauses while
    // the lifecycle is below STARTED.
    val state by viewModel.transfer.collectAsStateWithLifecycle()
    // Only OperationType.Restore selects the restore strings and the Cloud badge; every other type
    // falls through to the backup variants.
    val isRestore = state.type == OperationType.Restore
    val title = stringResource(if (isRestore) R.string.transfer_restore_title else R.string.transfer_backup_title)
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Both the header back action and the finish button below call onFinish, so leaving by
        // either route behaves the same.
        PageHeader(title, onFinish, null)
        EnterPageAds("transfer_done")
        PageFeedBar()
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(40.dp))
            // BottomEnd alignment places the second, smaller child over the lower-right corner of
            // the 88dp circle. It is drawn on top because it is declared later.
            Box(contentAlignment = Alignment.BottomEnd) {
                Box(
                    Modifier.size(88.dp).clip(CircleShape).background(Color(0xFF2ECC71)),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Outlined.Check, null, Modifier.size(48.dp), tint = Color.White) }
                // The padding between the two clips leaves a 4dp white ring around an inner circle
                // of 32 - 2 × 4 = 24dp.
                Box(
                    Modifier.size(32.dp).clip(CircleShape).background(Color.White)
                        .padding(4.dp).clip(CircleShape).background(Color(0xFFF2F4F7)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        if (isRestore) Icons.Outlined.Cloud else Icons.Outlined.CloudDone,
                        null, Modifier.size(16.dp), tint = AppColors.accent
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(
                    if (isRestore) R.string.transfer_restore_done_title
                    else R.string.transfer_backup_done_title
                ),
                color = AppColors.textPrimary,
                fontSize = 22.sp, fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(28.dp))
            // The value is a byte amount from state.successBytes formatted by ByteFormat.format,
            // not a count of items.
            ResultRow(
                success = true,
                label = stringResource(
                    if (isRestore) R.string.transfer_restore_ok_label
                    else R.string.transfer_backup_ok_label
                ),
                value = ByteFormat.format(state.successBytes),
            )
            Spacer(Modifier.height(16.dp))
            // This row shows state.failBytes the same way; it is always drawn, even when that
            // amount is zero.
            ResultRow(
                success = false,
                label = stringResource(
                    if (isRestore) R.string.transfer_restore_fail_label
                    else R.string.transfer_backup_fail_label
                ),
                value = ByteFormat.format(state.failBytes),
            )
            // Inside a fillMaxSize column this weighted spacer absorbs the leftover height, which
            // pins the finish button toward the bottom with 28dp beneath it.
            Spacer(Modifier.weight(1f))
            // A 25dp corner on a 50dp-high box gives fully rounded ends. Clipping before clickable
            // keeps the touch indication inside that shape.
            Box(
                Modifier.fillMaxWidth().height(50.dp).clip(RoundedCornerShape(25.dp))
                    .background(Color(0xFF2F6BFF)).clickable(onClick = onFinish),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.transfer_finish),
                    color = Color.White, fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

/** 进度页两侧大图标（72dp 渐变 + 柔和阴影）。 */
@Composable
fun TransferIconBox(icon: androidx.compose.ui.graphics.vector.ImageVector, gradient: Brush) {
    // The shadow comes before the clip and uses the same 18dp shape, so it is drawn outside the
    // tile rather than being cut off. The background is then painted inside the clipped rounded
    // rectangle.
    Box(
        Modifier
            .size(72.dp)
            .shadow(
                elevation = 10.dp,
                shape = RoundedCornerShape(18.dp),
                ambientColor = Color(0x22000000),
                spotColor = Color(0x33000000),
            )
            .clip(RoundedCornerShape(18.dp))
            .background(gradient),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(34.dp), tint = Color.White) }
}

/** 进度页图标行：来源图标 → 闪烁点阵 → 目标图标（右下角带 ✓ 角标）。备份：📱→☁；恢复：☁→📱。 */
@Composable
fun TransferIconsRow(isRestore: Boolean) {
    // 恢复：左=☁、右=📱；备份：左=📱、右=☁。
    val leftIcon = if (isRestore) Icons.Outlined.Cloud else Icons.Outlined.PhoneAndroid
    // Each gradient follows its icon, not its side, so the phone and the cloud keep the same
    // gradients whichever end they occupy.
    val leftGradient = if (isRestore)
        Brush.linearGradient(listOf(Color(0xFFFF4FD8), Color(0xFFC43BFF)))
    else
        Brush.linearGradient(listOf(Color(0xFF4AA8FF), Color(0xFF2F6BFF)))
    val rightIcon = if (isRestore) Icons.Outlined.PhoneAndroid else Icons.Outlined.Cloud
    // This is the mirror of leftGradient, so the two tiles always show different gradients.
    val rightGradient = if (isRestore)
        Brush.linearGradient(listOf(Color(0xFF4AA8FF), Color(0xFF2F6BFF)))
    else
        Brush.linearGradient(listOf(Color(0xFFFF4FD8), Color(0xFFC43BFF)))

    // 中点闪烁点阵
    val transition = rememberInfiniteTransition(label = "dots")
    // pulse runs from 0.25 to 1 over 700ms with linear easing and then runs back, repeating for as
    // long as this row stays composed.
    val pulse by transition.animateFloat(
        0.25f, 1f,
        animationSpec = infiniteRepeatable(tween(700, easing = LinearEasing), RepeatMode.Reverse),
        label = "dotAlpha"
    )

    Row(verticalAlignment = Alignment.CenterVertically) {
        TransferIconBox(leftIcon, leftGradient)
        Spacer(Modifier.width(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
            // Each dot lags the previous one by 0.15 and is clamped to 0.2..1. At pulse 1.0 the
            // alphas are 1.0, 0.85 and 0.7. At pulse 0.25 they are 0.25, then 0.10 clamped to 0.2,
            // then -0.05 clamped to 0.2.
            repeat(3) { i ->
                val alpha = (pulse - i * 0.15f).coerceIn(0.2f, 1f)
                // copy(alpha) replaces the base colour's alpha instead of multiplying it, so the
                // computed value is the final opacity.
                Box(Modifier.size(6.dp).clip(CircleShape).background(Color(0xFFB0BEC8).copy(alpha = alpha)))
            }
        }
        Spacer(Modifier.width(14.dp))
        // The check badge overlays the right tile's lower-right corner. It is shown for the whole
        // transfer, not only at completion. Its 2dp padding leaves an 18dp inner circle inside the
        // 22dp white ring.
        Box {
            TransferIconBox(rightIcon, rightGradient)
            Box(
                Modifier.align(Alignment.BottomEnd).size(22.dp).clip(CircleShape).background(Color.White)
                    .padding(2.dp).clip(CircleShape).background(Color(0xFF2ECC71)),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Outlined.Check, null, Modifier.size(12.dp), tint = Color.White) }
        }
    }
}

/** 传输中进度页：图标行 + 粗体标题 + 进度条 + 大小/百分比 + 提示信息。
 *  备份/恢复共用此页，只换图标与文案。 */
@Composable
fun TransferProgressScreen(
    viewModel: DeskViewModel,
    onFinished: BackStackAction,
    onBack: BackStackAction
) {
    val state by viewModel.transfer.collectAsStateWithLifecycle()
    // Keyed on state.finished, so this runs when that value changes, not on every byte update. It
    // navigates only when finished is true. If finished is already true on entry, it navigates at
    // once.
    LaunchedEffect(state.finished) {
        if (state.finished) onFinished()
    }
    val isRestore = state.type == OperationType.Restore
    val title = stringResource(if (isRestore) R.string.transfer_restore_title else R.string.transfer_backup_title)
    // totalBytes is a Long, so both operands are converted to Float before dividing.
    val total = state.totalBytes
    // A total of zero or less shows 0 progress instead of dividing by zero. The clamp keeps the
    // bar full if progressBytes ever exceeds total. For example, 300 of 1200 bytes gives 0.25.
    val progress = if (total <= 0L) 0f else (state.progressBytes.toFloat() / total.toFloat()).coerceIn(0f, 1f)
    // toInt truncates, so a progress of 0.999 shows 99%, and 100% appears only when the fraction
    // reaches exactly 1. For 300 of 1200 bytes, 0.25 becomes 25.
    val percent = (progress * 100).toInt()

    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Back uses onBack, so it does not wait for state.finished; only the effect above uses
        // onFinished.
        PageHeader(title, onBack, null)
        EnterPageAds("transfer_progress")
        PageFeedBar()
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(56.dp))
            TransferIconsRow(isRestore)
            Spacer(Modifier.height(28.dp))
            Text(
                stringResource(if (isRestore) R.string.transfer_restore_running else R.string.transfer_backup_running),
                color = AppColors.textPrimary,
                fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(18.dp))
            // The bar receives the same clamped fraction as the percentage text, so the two always
            // agree.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                color = AppColors.accent,
                trackColor = Color(0xFFE8EEF5),
            )
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The size string gets two arguments, the formatted progress and the formatted
                // total. It shows the raw totalBytes even when a non-positive total has forced the
                // fraction to 0.
                Text(
                    stringResource(
                        if (isRestore) R.string.transfer_restore_size else R.string.transfer_backup_size,
                        ByteFormat.format(state.progressBytes),
                        ByteFormat.format(state.totalBytes),
                    ),
                    Modifier.weight(1f), color = AppColors.textSecondary, fontSize = 14.sp,
                )
                Text("$percent%", color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(28.dp))
            // Top alignment keeps the info icon beside the first line when the warning text wraps
            // onto several lines.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Icon(Icons.Outlined.Info, null, Modifier.size(16.dp), tint = Color(0xFFE85A5A))
                Spacer(Modifier.width(6.dp))
                Text(
                    stringResource(if (isRestore) R.string.transfer_restore_stay else R.string.transfer_backup_stay),
                    color = Color(0xFFE85A5A), fontSize = 13.sp, lineHeight = 18.sp,
                )
            }
            // This trailing weighted spacer fills the remaining height so the content above stays
            // at the top of the column.
            Spacer(Modifier.weight(1f))
        }
    }
}
