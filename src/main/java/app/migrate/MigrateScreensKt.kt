/*
 * Compose screens for moving backups between two devices: the old device shows a QR code while it
 * exports, and the new device scans it, confirms which backups to take, watches the restore and
 * lands on a summary. Shared migrate state lives in DeskViewModel, which each screen reads through
 * collectAsStateWithLifecycle and drives with view-model calls. Navigation is left to the
 * callbacks the caller passes in. On the new device the flow runs ScanMigrateScreen, then
 * MigrateConfirmScreen (selection, confirmMigrate), then MigrateProgressScreen (runMigrate), then
 * MigrateDoneScreen. MigrateDetailScreen branches off the confirm page for picking single files,
 * and startScan is the one non-composable helper, shared by both scan paths.
 */
package app.migrate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import com.taldafen.vault.ui.migrate.MigrateCaptureActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import app.ads.ActionButton
import app.ads.CameraPermissionNotice
import app.ads.ClickActionLambda
import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import app.ads.rememberCameraPermission
import app.cloud.BackupMeta
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import app.backup.transfer.ByteFormat
import kotlinx.coroutines.delay

/**
 * Old-device export page: builds the QR bitmap once on entry, stops the export both from the
 * header back button and when the page leaves composition, and shows this device and its local
 * backup totals under the code.
 */
@Composable
fun GenerateQrScreen(
    viewModel: DeskViewModel,
    onBack: () -> Unit,
    onDownloadApp: () -> Unit,
) {
    // Called with this page's key on every composition, as each screen here does with its own key.
    EnterPageAds("generate_qr")

    // storage feeds the used size and version count shown under the QR code.
    val storage by viewModel.storage.collectAsStateWithLifecycle()
    // A non-null migrateQrError appears twice: in place of a missing bitmap inside the card, and
    // as a line below the card.
    val migrateQrError by viewModel.migrateQrError.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Held with remember, so the bitmap and the generated flag survive recomposition but start
    // over each time the screen enters composition.
    val qr = remember {
        mutableStateOf<android.graphics.Bitmap?>(null)
    }
    val generated = remember { mutableStateOf(false) }

    // Keyed on Unit, so createMigrateQr runs once per entry; generated flips to true only after it
    // returns, which lets the card tell "still generating" apart from "returned null".
    LaunchedEffect(Unit) {
        qr.value = viewModel.createMigrateQr(context)
        generated.value = true
    }

    // Stops the export whenever the page leaves composition, including exits that skip the header;
    // the header back button also calls stopMigrateExport first, so one exit through it reaches
    // stopMigrateExport twice.
    DisposableEffect(Unit) {
        onDispose { viewModel.stopMigrateExport() }
    }

    // The outer column pads below the status bar, and the inner column scrolls so the card still
    // fits on short screens.
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        PageHeader(
            title = "生成迁移二维码",
            onBack = {
                viewModel.stopMigrateExport()
                onBack()
            },
        )
        PageFeedBar()

        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "数据导出",
                color = AppColors.TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "请保持本页打开，新机扫码拉取",
                color = AppColors.TextTertiary,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.migrate_qr_need_app_tip),
                fontSize = 13.sp,
                color = AppColors.TextSecondary,
                lineHeight = 18.sp,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            ActionButton(
                stringResource(R.string.migrate_qr_download_app),
                onClick = onDownloadApp,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(20.dp))

            // Card holding the QR code or its status text, above the device name and backup
            // totals.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.paddingMedium))
                    .background(AppColors.CardBackground)
                    .border(1.dp, AppColors.Border, RoundedCornerShape(Dimens.paddingMedium))
                    .padding(20.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null bitmap falls through to migrateQrError, or to the generic failure
                    // text when no error has been reported; before generation returns, a wait text.
                    qr.value?.let { b ->
                        Image(
                            bitmap = b.asImageBitmap(),
                            contentDescription = "二维码",
                            modifier = Modifier.size(160.dp),
                        )
                    } ?: run {
                        Text(
                            migrateQrError ?: if (generated.value) "二维码生成失败" else "正在生成二维码…",
                            color = AppColors.Error,
                            fontSize = 14.sp,
                        )
                    }

                    Spacer(Modifier.height(12.dp))
                    // Build.MANUFACTURER and Build.MODEL name this exporting device, not the
                    // scanning one.
                    Text(
                        "设备：${Build.MANUFACTURER} ${Build.MODEL}",
                        color = AppColors.TextSecondary,
                        fontSize = 13.sp,
                    )
                    // usedBytes goes through ByteFormat, while backupCount is printed as is as the
                    // number of versions.
                    Text(
                        "已备份：${ByteFormat.format(storage.usedBytes)}（${storage.backupCount}个版本）",
                        color = AppColors.TextSecondary,
                        fontSize = 13.sp,
                    )
                }
            }

            // This line is shown even while a bitmap exists, so an error raised after generation
            // still reaches the user.
            if (migrateQrError != null) {
                Spacer(Modifier.height(10.dp))
                Text(
                    migrateQrError!!,
                    color = AppColors.Error,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Shared bordered card for the confirm, done and progress screens; the content is stacked top-down
 * in one Column.
 */
@Composable
fun InfoCard(content: @Composable () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.paddingMedium))
            .background(AppColors.CardBackground)
            .border(1.dp, AppColors.Border, RoundedCornerShape(Dimens.paddingMedium))
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
    ) { content() }
}

/**
 * One backup on the confirm page. The circle icon toggles selection, and both the text block and
 * the 预览 label open the preview.
 */
@Composable
fun MigrateBackupRow(
    backup: BackupMeta,
    selected: Boolean,
    onToggle: () -> Unit,
    onPreview: () -> Unit,
) {
    // Up to four non-empty categories, joined into one summary line
    val categorySummary = remember(backup) {
        // Example: counts 图片=10, 视频=0, 文档=3 give "图片 · 文档". Zero-count entries are dropped, and
        // ties keep map order because sortedByDescending is stable. If every count is zero the
        // result is an empty string, which hides the summary line below.
        backup.fileCategories.entries
            .filter { it.value.count > 0 }
            .sortedByDescending { it.value.count }
            .take(4)
            .joinToString(" · ") { it.key }
    }
    // Selection is shown only through the border and icon: a 1.5 dp accent border when selected, 1
    // dp neutral otherwise.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.paddingMedium))
            .background(AppColors.CardBackground)
            .border(
                if (selected) 1.5.dp else 1.dp,
                if (selected) AppColors.Accent else AppColors.Border,
                RoundedCornerShape(Dimens.paddingMedium),
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this 24 dp icon toggles selection; the other clickable parts of the row open
            // the preview.
            Icon(
                imageVector = if (selected) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
                contentDescription = null,
                tint = if (selected) AppColors.Accent else AppColors.TextTertiary,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = onToggle),
            )
            Spacer(Modifier.width(10.dp))
            Column(
                Modifier
                    .weight(1f)
                    .clickable(onClick = onPreview),
            ) {
                Text(
                    backup.backupId,
                    color = AppColors.TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // totalBytes is formatted by ByteFormat, and totalFiles is printed raw.
                Text(
                    "${ByteFormat.format(backup.totalBytes)} · ${backup.totalFiles} 个文件",
                    color = AppColors.TextTertiary,
                    fontSize = 12.sp,
                )
                if (categorySummary.isNotBlank()) {
                    Text(
                        categorySummary,
                        color = AppColors.TextSecondary,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }
            }
            // A second preview target that calls the same onPreview as the text column.
            Text(
                "预览",
                color = AppColors.Accent,
                fontSize = 13.sp,
                modifier = Modifier
                    .clickable(onClick = onPreview)
                    .padding(6.dp),
            )
        }
    }
}

/**
 * New-device confirm page for the scanned session. It lists the session's backups with a
 * select-all switch and counts down the session's time limit. It starts the migrate only while
 * something is selected and time remains.
 */
@Composable
fun MigrateConfirmScreen(
    viewModel: DeskViewModel,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onPreview: (BackupMeta) -> Unit,
) {
    EnterPageAds("migrate_confirm")

    val scannedSession by viewModel.migrateSession.collectAsStateWithLifecycle()
    val storage by viewModel.storage.collectAsStateWithLifecycle()
    val selectedIds by viewModel.migrateSelectedIds.collectAsStateWithLifecycle()

    // Copied to a local val so that the null check below smart-casts it for the rest of the
    // function.
    val session = scannedSession
    if (session == null) {
        // With no session, the page navigates back from an effect instead of during composition,
        // and returns early so nothing below reads a null session.
        LaunchedEffect(Unit) { onBack() }
        return
    }

    // Seconds left until the scanned QR session expires
    var remaining by remember(session.expireAtMs) {
        // Example: expireAtMs 45,500 ms ahead gives 45, because integer division truncates. An
        // expired session gives a negative value, which is clamped to 0. Keyed on expireAtMs, so a
        // different session restarts the count.
        mutableIntStateOf(((session.expireAtMs - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0))
    }

    // Keyed on remaining: each decrement restarts this effect for the next second, forming a
    // one-per-second countdown that stops at 0.
    LaunchedEffect(remaining) {
        if (remaining > 0) {
            delay(1000)
            remaining -= 1
        }
    }

    // The order follows session.items, and ids in selectedIds with no matching item add nothing to
    // the count or the byte total.
    val selectedBackups = session.items.filter { it.backupId in selectedIds }
    val selectedBytes = selectedBackups.sumOf { it.totalBytes }
    // Compares sizes only, and needs at least one item so an empty session never shows 取消全选.
    val allSelected = session.items.isNotEmpty() && selectedIds.size == session.items.size

    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        PageHeader(title = "数据确认", onBack = onBack)
        PageFeedBar()

        // This scroll area takes the weighted space, so the button row below stays pinned at the
        // bottom.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(
                "已识别设备",
                color = AppColors.Heading,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(10.dp))

            InfoCard {
                Text("设备：${session.deviceName ?: "未命名设备"}", color = AppColors.TextPrimary, fontSize = 14.sp)
                Spacer(Modifier.height(4.dp))
                Text("型号：${session.model ?: ""}", color = AppColors.TextSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(4.dp))
                Text("包含：${session.items.size} 个备份", color = AppColors.TextSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(4.dp))
                Text("总大小：${ByteFormat.format(session.totalBytes())}", color = AppColors.TextSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(4.dp))
                // Shows the live countdown value; at 0 the confirm button turns disabled.
                Text(
                    "二维码（限时${remaining}秒）",
                    color = AppColors.TextSecondary,
                    fontSize = 13.sp,
                )
            }

            Spacer(Modifier.height(12.dp))

            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "选择要迁移的备份",
                    color = AppColors.TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // Label and action both follow allSelected: the tap asks to select all when not
                // everything is selected, and to clear all otherwise.
                Text(
                    text = if (allSelected) "取消全选" else "全选",
                    color = AppColors.Accent,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            viewModel.setMigrateSelectAll(!allSelected)
                        }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            Spacer(Modifier.height(8.dp))

            // An empty session shows a placeholder; allSelected is then false, and the confirm
            // button stays disabled.
            if (session.items.isEmpty()) {
                InfoCard { Text("暂无可迁移的备份", color = AppColors.TextTertiary, fontSize = 13.sp) }
            } else {
                session.items.forEach { backup ->
                    MigrateBackupRow(
                        backup = backup,
                        selected = backup.backupId in selectedIds,
                        onToggle = { viewModel.toggleMigrateSelection(backup.backupId) },
                        onPreview = { onPreview(backup) },
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }

            Spacer(Modifier.height(6.dp))
            // Both totals count only selected ids that match an item in the session.
            Text("已选 ${selectedBackups.size} 项 · ${ByteFormat.format(selectedBytes)}", color = AppColors.TextSecondary, fontSize = 13.sp)
            // Free space is only displayed; nothing on this page blocks a selection larger than
            // it.
            Text("可用空间：${ByteFormat.format(storage.freeBytes)}", color = AppColors.TextTertiary, fontSize = 12.sp)

            Spacer(Modifier.height(12.dp))
        }

        Row(
            Modifier
                .fillMaxWidth()
                .background(AppColors.CardBackground)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Enabled only with at least one selected backup and time left. confirmMigrate runs
            // before onConfirm navigates away.
            ActionButton(
                "确认迁移",
                onClick = {
                    viewModel.confirmMigrate()
                    onConfirm()
                },
                enabled = selectedBackups.isNotEmpty() && remaining > 0,
                modifier = Modifier.weight(1f),
            )
            // Cancel calls onBack only, with no view-model call.
            ActionButton("取消", onClick = onBack, modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Summary page after the migrate. It reads the same session and progress flows as the earlier
 * pages and falls back to 新机, empty text or zeros when either is null.
 */
@Composable
fun MigrateDoneScreen(
    viewModel: DeskViewModel,
    onViewBackups: () -> Unit,
    onHome: () -> Unit,
) {
    EnterPageAds("migrate_done")

    val session by viewModel.migrateSession.collectAsStateWithLifecycle()
    val progress by viewModel.migrateProgress.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Sent once per entry through LocalBroadcastManager, so only receivers registered with the
    // same in-process manager for this action get it.
    LaunchedEffect(Unit) {
        LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(Intent("com.taldafen.vault.ACTION_BACKUP_CHANGED"))
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
            .statusBarsPadding()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PageFeedBar()
        Spacer(Modifier.height(40.dp))

        Text(
            "🎉 迁移完成！",
            color = AppColors.TextPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(16.dp))

        InfoCard {
            Text("设备：${session?.deviceName ?: "新机"}", color = AppColors.TextPrimary, fontSize = 14.sp)
            Spacer(Modifier.height(4.dp))
            Text("型号：${session?.model ?: ""}", color = AppColors.TextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text("包含：${session?.items?.size ?: 0} 个备份", color = AppColors.TextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text("总大小：${ByteFormat.format(session?.totalBytes() ?: 0)}", color = AppColors.TextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            // doneCount over totalCount from the last progress value, or 0 / 0 when there is none.
            Text("成功：${progress?.doneCount ?: 0} / ${progress?.totalCount ?: 0}", color = AppColors.TextSecondary, fontSize = 13.sp)
        }

        Spacer(Modifier.height(24.dp))

        ActionButton("查看备份", onClick = onViewBackups, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(10.dp))
        ActionButton("回到首页", onClick = onHome, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Runs the migrate while showing the backup being restored, a progress bar and the newest log
 * lines.
 */
@Composable
fun MigrateProgressScreen(viewModel: DeskViewModel, onFinished: () -> Unit) {
    EnterPageAds("migrate_progress")

    val progress by viewModel.migrateProgress.collectAsStateWithLifecycle()

    // Keyed on Unit, so this runs once per entry, and onFinished runs only after runMigrate
    // returns. Leaving the page cancels this effect's coroutine.
    LaunchedEffect(Unit) {
        viewModel.runMigrate()
        onFinished()
    }

    // Local copy of the delegated state, for the null-safe reads below.
    val current = progress

    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
            .statusBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PageFeedBar()
        Text(
            "数据迁移中…",
            color = AppColors.TextPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(20.dp))

        InfoCard {
            Text("正在恢复：${current?.currentBackupId ?: ""}", color = AppColors.TextPrimary, fontSize = 14.sp)
            Spacer(Modifier.height(6.dp))
            Text(
                "本次进度：${current?.doneCount ?: 0} / ${current?.totalCount ?: 0}",
                color = AppColors.TextSecondary,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(6.dp))
            // Example: 3 done of 8 gives 0.375. A null or 0 total becomes 1, which avoids division
            // by zero, and the result is clamped to 0..1 in case doneCount exceeds totalCount.
            LinearProgressIndicator(
                progress = {
                    ((current?.doneCount ?: 0).toFloat() / (current?.totalCount ?: 1).coerceAtLeast(1).toFloat()).coerceIn(0f, 1f)
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        Spacer(Modifier.height(16.dp))

        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                "迁移日志",
                color = AppColors.TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(6.dp))
            // Only the six newest lines are shown; a shorter log is shown in full, and a null
            // progress shows none.
            current?.logs?.takeLast(6)?.forEach { line ->
                Text(line, color = AppColors.TextTertiary, fontSize = 12.sp)
            }
        }
    }
}

/**
 * New-device scan page. It launches the QR scanner and hands the scanned text to applyMigrateQr,
 * which navigates through its callback. It shows a spinner while migrateScanLoading is true and
 * the last scan error below the card.
 */
@Composable
fun ScanMigrateScreen(
    viewModel: DeskViewModel,
    onBack: () -> Unit,
    onScanned: () -> Unit,
) {
    EnterPageAds("scan_migrate")

    val context = LocalContext.current
    val loading by viewModel.migrateScanLoading.collectAsStateWithLifecycle()
    val scanError by viewModel.migrateScanError.collectAsStateWithLifecycle()

    // A null result.contents is handled as a cancelled scan; any non-null text goes to the view
    // model unchecked here.
    val launcher = rememberLauncherForActivityResult(
        ScanContract(),
    ) { result ->
        result.contents?.let {
            // onScanned is passed as a callback, so navigation waits for the view model to call it
            // instead of happening here.
            viewModel.applyMigrateQr(it) { onScanned() }
        } ?: run {
            val msg = "已取消"
            // A cancel both shows a toast and stores the same text as the scan error, so it stays
            // visible under the card.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            viewModel.setMigrateScanError(msg)
        }
    }

    // The lambda starts the scan through the same launcher, and the returned object supplies
    // request(), showNotice and onDismissNotice used below.
    val permission = rememberCameraPermission { startScan(launcher) }

    // The outer Box lets the permission notice be drawn over the page content.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .background(AppColors.PageBackground)
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {
            PageHeader(
                title = "扫码迁移",
                onBack = onBack,
            )

            PageFeedBar()

            // A local copy of the delegated state lets the branches below read it as a plain,
            // smart-castable value.
            val errorLocal = scanError

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .padding(top = 12.dp, bottom = 100.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "扫码获取数据",
                    color = AppColors.TextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(6.dp))
                Text("请保持导出端二维码页打开", color = AppColors.TextTertiary, fontSize = 13.sp)

                Spacer(Modifier.height(16.dp))

                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                        .clip(RoundedCornerShape(Dimens.paddingMedium))
                        .background(AppColors.CardBackground)
                        .border(1.dp, AppColors.Border, RoundedCornerShape(Dimens.paddingMedium)),
                    contentAlignment = Alignment.Center,
                ) {
                    // While loading, the spinner replaces the start button, so no second scan can
                    // begin until loading clears.
                    if (loading) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(color = AppColors.Accent)
                            Spacer(Modifier.height(12.dp))
                            Text("正在连接…", color = AppColors.TextSecondary, fontSize = 14.sp)
                        }
                    } else {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                "扫描二维码",
                                color = AppColors.TextPrimary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Spacer(Modifier.height(10.dp))
                            Text("请打开导出端生成的二维码", color = AppColors.TextTertiary, fontSize = 13.sp)
                            Spacer(Modifier.height(18.dp))
                            ActionButton(
                                "开始扫码",
                                onClick = {
                                    // Scan right away when the camera is already allowed, otherwise ask first
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                                        PackageManager.PERMISSION_GRANTED
                                    ) {
                                        startScan(launcher)
                                    } else {
                                        permission.request()
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(0.7f),
                            )
                        }
                    }
                }

                // The previous error, including a cancel, stays shown until migrateScanError
                // changes.
                if (errorLocal != null) {
                    Spacer(Modifier.height(12.dp))
                    Text(errorLocal, color = AppColors.Error, fontSize = 13.sp)
                }
            }
        }

        // Drawn last in the outer Box, so the notice sits above the page, aligned to the top.
        CameraPermissionNotice(permission.showNotice, permission.onDismissNotice, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Shared by the button and the permission callback, so both open the scanner with the same
 * options: QR codes only, no beep, locked orientation, and MigrateCaptureActivity as the camera
 * screen.
 */
fun startScan(
    launcher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
) {
    launcher.launch(
        ScanOptions()
            .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            .setPrompt("对准迁移二维码")
            .setBeepEnabled(false)
            .setOrientationLocked(true)
            .setCaptureActivity(MigrateCaptureActivity::class.java),
    )
}

/**
 * Files of one backup on the old device. The user picks single files; 迁移所选文件 records them as the
 * pending per-file migrate and goes back to the confirm page, whose 确认迁移 then takes them.
 */
@Composable
fun MigrateDetailScreen(
    viewModel: DeskViewModel,
    backupId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept as a State rather than unwrapped, because the grid and list builders receive it and
    // read it themselves.
    val uiState = viewModel.migrateDetail.collectAsStateWithLifecycle()
    // Tile taps collect paths here; the corner icons change the selection in the view model.
    val selectionState = remember { mutableStateOf(emptySet<String>()) }
    // Local to this composition, with the grid as the default view; the header label names the
    // view that a tap switches to.
    var grid by remember { mutableStateOf(true) }

    // Loads on first entry and reloads whenever backupId changes.
    LaunchedEffect(backupId) { viewModel.loadMigrateDetail(backupId) }

    val detail = uiState.value
    // Compares counts, and needs at least one file so an empty backup never offers 取消全选.
    val allSelected = detail.files.isNotEmpty() && detail.selected.size == detail.files.size

    Column(
        modifier
            .fillMaxSize()
            .background(AppColors.PageBackground)
            .statusBarsPadding(),
    ) {
        PageHeader(
            title = backupId,
            onBack = onBack,
            trailing = {
                Text(
                    if (grid) "列表" else "网格",
                    color = AppColors.onPrimary,
                    fontSize = 14.sp,
                    modifier = Modifier.clickable { grid = !grid }.padding(6.dp),
                )
            },
        )
        // The counter and the select-all switch both read detail.selected from the view model, not
        // selectionState.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("已选 ${detail.selected.size} / ${detail.files.size} 个文件", color = AppColors.TextSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Text(
                if (allSelected) "取消全选" else "全选",
                color = AppColors.Accent,
                fontSize = 14.sp,
                modifier = Modifier.clickable { viewModel.selectAllMigrateFiles(!allSelected) }.padding(4.dp),
            )
        }
        Box(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
            // The order matters: loading wins over an error, an error wins over an empty list, and
            // only a loaded, non-empty list reaches the grid or the list.
            when {
                detail.loading -> CircularProgressIndicator(color = AppColors.Accent)
                detail.error != null -> Text(detail.error, color = AppColors.Error, fontSize = 13.sp)
                detail.files.isEmpty() -> Text("暂无文件", color = AppColors.TextTertiary, fontSize = 13.sp)
                // Three fixed columns with 8 dp gaps. Both layouts get the same uiState,
                // selectionState and viewModel, so switching views keeps the collected paths.
                grid -> LazyVerticalGrid(
                    GridCells.Fixed(3),
                    Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) { DeskGridContent(uiState, selectionState, viewModel) }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) { DeskListContent(uiState, selectionState, viewModel) }
            }
        }
        // Enabled by detail.selected from the view model; paths held only in selectionState do not
        // enable it.
        ActionButton(
            "迁移所选文件",
            // ClickActionLambda kind 1: prepareFileMigrate(backupId), then back to the confirm page
            onClick = { ClickActionLambda(1, viewModel, onBack, backupId)() },
            enabled = detail.selected.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}
