/*
 * Draws the private vault screen from the view model's ui state, choosing one of three panes: PIN
 * setup, unlock or the media grid. Both PIN panes keep the typed digits in a local MutableState
 * that the digit and backspace handlers and DelayedClearCoroutine all write, and they act once
 * four digits are present. The grid pane keeps its preview and delete-target states locally and
 * reports actions through callbacks. Most callbacks are small adapter objects built from the view
 * model and a kind number, so the screen itself holds no vault logic.
 */
package app.privatespace

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Backspace
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.FullImagePreviewPublic
import app.ads.ImageResultHandler
import app.ads.ClickActionLambda
import app.ads.MultiActionLambda
import app.cloud.PrivateVaultItem
import app.common.DeleteConfirmText
import app.desk.ActionThunk
import app.desk.ViewModelRefAdapter
import app.ui.cloud.StateSetter
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import kotlinx.coroutines.delay

/**
 * 隐私空间屏：未设 PIN 时引导设置（设置并确认两步），已设但未解锁时引导输入解锁 PIN；
 * 解锁后显示 3 列相册网格 + 添加按钮（系统图片/视频选择器），可大图预览、删除前确认。
 */
@Composable
fun PrivateSpaceScreen(
    viewModel: PrivateSpaceViewModel,
    modifier: Modifier = Modifier,
) {
    // Collected with the lifecycle; each new ui value recomposes the screen and chooses the pane
    // again.
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    // The context is used for the toast and is also handed to the grid's item-click handler.
    val context = LocalContext.current

    // 进屏时执行一次：先上锁。
    LaunchedEffect(Unit) { viewModel.lock() }

    // The toast fires when `token` changes to a non-null value; clearToast resets it to null, so
    // the same message set again shows again.
    LaunchedEffect(ui.toast) {
        // clearToast changes ui.toast, which restarts this effect with null, and the let then does
        // nothing.
        ui.toast?.let { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show(); viewModel.clearToast() }
    }

    // The launcher is registered above the pane branches, so it is set up on every pass whichever
    // pane shows. Only the grid pane's add actions use it.
    val pickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(),
        onResult = ImageResultHandler(viewModel, 2),
    )

    // The outer column paints the background once. Each pane takes weight 1, so it fills the
    // height left under the top bar.
    Column(modifier.fillMaxSize().background(AppColors.background)) {
        // 顶部栏：名称 + 已解锁时显示"上锁"按钮
        Row(
            Modifier
                .fillMaxWidth()
                .background(AppColors.surface)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title takes weight 1, so the lock text, when it shows, sits at the right edge.
            Text(
                text = stringResource(R.string.private_space_title),
                modifier = Modifier.weight(1f),
                color = AppColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The lock action exists only while unlocked; a tap runs ActionThunk built with the
            // view model and kind 2.
            if (ui.unlocked) {
                Text(
                    text = stringResource(R.string.private_space_lock),
                    modifier = Modifier
                        .clickable { ActionThunk(viewModel, 2)() }
                        .padding(8.dp),
                    color = AppColors.accent,
                    fontSize = 14.sp,
                )
            }
        }

        // `hasPin` is checked first, so `unlocked` has no effect until a PIN exists. The order is
        // setup, then unlock, then the grid.
        if (!ui.hasPin) {
            // SetupPinPane receives the error, an error clearer with kind 0, and
            // SetupPinReference, which is called with both entries.
            SetupPinPane(
                error = ui.error,
                onClear = ClearErrorReference(0, viewModel),
                onSubmit = SetupPinReference(viewModel),
                modifier = Modifier.weight(1f),
            )
        } else if (!ui.unlocked) {
            // The lambda passes the four-digit string unchanged to ViewModelRefAdapter with kind
            // 1.
            UnlockPane(
                error = ui.error,
                onClear = ClearErrorReference(0, viewModel),
                onUnlock = { ViewModelRefAdapter(viewModel, 1)(it) },
                modifier = Modifier.weight(1f),
            )
        } else {
            // The grid gets several adapters over the same view model: kind 2 takes the id to
            // delete, and kind 3 returns an item's file. That result is cast to File, so any other
            // return value makes the cast throw. The add action wraps the picker launcher
            // registered above.
            VaultGridPane(
                items = ui.items,
                isLoading = ui.loading,
                isBusy = ui.importing,
                onAdd = PickMediaLauncher(pickerLauncher),
                onItemClick = MultiActionLambda(2, viewModel, context, this),
                onDelete = { ViewModelRefAdapter(viewModel, 2)(it) },
                onFileFor = { ViewModelRefAdapter(viewModel, 3)(it) as java.io.File },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** 首次设置 PIN：两步输入（设置 → 确认）+ 数字键盘。 */
@Composable
internal fun SetupPinPane(
    error: String?,
    onClear: () -> Unit,
    onSubmit: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // step and first live only in this composable, so if the pane leaves composition the setup
    // starts again at the first entry.
    var step by remember { mutableStateOf(0) } // 0=首次设置，1=再次确认
    // first holds the step-0 entry until step 1 submits it together with the confirm entry.
    var first by remember { mutableStateOf("") }
    // The state object is kept, not just its value, because the digit and backspace handlers below
    // are given `pinState`. They and `pin` read and write the same value.
    val pinState = remember { mutableStateOf("") }
    var pin by pinState

    // 出现错误时稍后清空本地输入（错误被按键清除时不动已输入的数字）。
    LaunchedEffect(error) { DelayedClearCoroutine(error, pinState).run() }
    // 自动提交：输满 4 位进入下一步，或提交两次输入。
    LaunchedEffect(pin) {
        // Reaching 4 digits waits 140 ms so the fourth dot is drawn before the input is used. A
        // key press during the pause changes `pin`, which cancels this run, and the effect starts
        // again with the new value.
        if (pin.length == 4) delay(140)
        // Shorter input stops here, including the empty string left after step 0 resets the pad.
        if (pin.length < 4) return@LaunchedEffect
        // The error is cleared before either step. Otherwise the first-step error text would stay
        // on screen over the confirm prompt.
        onClear()
        // In step 0 the first entry is saved and the pad is emptied for the confirm step. Only
        // step 1 hands both entries to `onSubmit`, and the two are never compared here.
        if (step == 0) {
            first = pin
            step = 1
            // Clearing pin restarts this effect, and the new run stops at the length check.
            pin = ""
        } else {
            // pin is not cleared in this branch and step stays 1, so the four dots stay lit until
            // something else resets pinState.
            onSubmit(first, pin)
        }
    }

    // The title and hint follow `step`. Step 0 shows the setup text, and step 1 shows the confirm
    // text.
    FullScreenPinPad(
        title = stringResource(if (step == 0) R.string.private_space_setup_title else R.string.private_space_pin_confirm),
        hint = stringResource(if (step == 0) R.string.private_space_setup_hint else R.string.private_space_setup_confirm_hint),
        icon = Icons.Outlined.Lock,
        pin = pin,
        error = error,
        onDigit = DigitInputHandler(onClear, pinState, 0),
        onBackspace = BackspaceAction(onClear, pinState, 0),
        modifier = modifier,
    )
}

/** 已设 PIN 但未解锁：数字键盘输入。 */
@Composable
private fun UnlockPane(
    error: String?,
    onClear: () -> Unit,
    onUnlock: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // As in SetupPinPane, the key handlers and DelayedClearCoroutine write pinState directly; here
    // the handlers are built with kind 1.
    val pinState = remember { mutableStateOf("") }
    var pin by pinState
    // 错误态到来（输错）→ 清空本次输入。
    LaunchedEffect(error) { DelayedClearCoroutine(error, pinState).run() }
    LaunchedEffect(pin) {
        // This is the same 140 ms pause as during setup, before the entry is used.
        if (pin.length == 4) delay(140)
        // The value is copied before it is cleared. Resetting `pin` restarts this effect only at
        // the next recomposition, so `onUnlock` still runs in this pass with the four digits. The
        // restarted run sees "" and does nothing.
        if (pin.length == 4) {
            val entered = pin
            pin = ""
            onUnlock(entered)
        }
    }

    // The pad shows the unlock title and hint with an open-lock icon. The dots read pin, so they
    // clear as soon as the entry is taken.
    FullScreenPinPad(
        title = stringResource(R.string.private_space_unlock_title),
        hint = stringResource(R.string.private_space_unlock_hint),
        icon = Icons.Outlined.LockOpen,
        pin = pin,
        error = error,
        onDigit = DigitInputHandler(onClear, pinState, 1),
        onBackspace = BackspaceAction(onClear, pinState, 1),
        modifier = modifier,
    )
}

/** 全屏居中 PIN 区：图标 / 标题 / 提示 / 4 点 / 错误 / 数字键盘。 */
@Composable
internal fun FullScreenPinPad(
    title: String,
    hint: String,
    icon: ImageVector,
    pin: String,
    error: String?,
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Everything is centred inside 28 dp side padding. The fixed items keep their sizes, and only
    // the two weighted spacers grow or shrink with the screen height.
    Column(
        modifier
            .fillMaxSize()
            .background(AppColors.background)
            .padding(horizontal = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weights 0.35 and 0.25 split the spare height 7:5 between the space above the icon
        // and the space above the keypad.
        Spacer(Modifier.weight(0.35f))
        // The icon has no description because the title below names the pane.
        Icon(icon, contentDescription = null, modifier = Modifier.size(44.dp), tint = AppColors.accent)
        Spacer(Modifier.height(14.dp))
        Text(title, color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text(
            hint,
            modifier = Modifier.padding(horizontal = 12.dp),
            color = AppColors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(28.dp))
        // The dot count is the current pin length, so each digit typed lights one more dot.
        PinDots(filled = pin.length)
        Spacer(Modifier.height(10.dp))
        // 留出固定高度容纳错误文案，切换时不跳动。
        Box(Modifier.height(22.dp), contentAlignment = Alignment.Center) {
            // A blank error counts as no error. The 22 dp box keeps its height either way.
            if (error != null && !error.isBlank()) {
                Text(error, color = AppColors.error, fontSize = 13.sp)
            }
        }
        Spacer(Modifier.weight(0.25f))
        // The pad fills the width and keeps 28 dp below it; its key heights follow from their
        // widths.
        NumberPad(onDigit, onBackspace, Modifier.fillMaxWidth().padding(bottom = 28.dp))
    }
}

/** 数字键盘 1-9、空位、0、删除。 */
@Composable
private fun NumberPad(
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The empty string in the last row is a blank, non-clickable cell that keeps "0" in the middle
    // column. `BACKSPACE` marks the delete key.
    val rows = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("", "0", BACKSPACE),
    )
    // Rows are 10 dp apart, the same gap as between the keys in a row.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        // For a key such as "5", a tap builds ClickActionLambda(3, "5", onBackspace, onDigit) and
        // runs it at once, so that object decides which of the two callbacks to call.
        rows.forEach { row ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Every cell takes weight 1, so blank cells still use their share of the width and
                // the columns line up.
                row.forEach { key ->
                    val keyModifier = Modifier
                        .weight(1f)
                        .aspectRatio(1.55f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (key.isEmpty()) Color.Transparent else AppColors.surface)
                        .then(
                            if (key.isEmpty()) Modifier
                            else Modifier.clickable { ClickActionLambda(3, key, onBackspace, onDigit)() },
                        )
                    // aspectRatio(1.55f) makes each key 1.55 times as wide as it is tall, so a 100
                    // dp wide cell is about 64.5 dp high.
                    Box(keyModifier, contentAlignment = Alignment.Center) {
                        // The blank key is checked first, then BACKSPACE, and any other key is
                        // drawn as its digit text.
                        when (key) {
                            "" -> Unit
                            // The `BACKSPACE` glyph is never shown as text. An icon is drawn for
                            // that key.
                            BACKSPACE -> Icon(
                                Icons.Outlined.Backspace,
                                contentDescription = "删除",
                                modifier = Modifier.size(22.dp),
                                tint = AppColors.textMuted,
                            )
                            else -> Text(key, color = AppColors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws four 14 dp circles 16 dp apart in the accent or inactive colour; a filled value of zero or
 * less lights none.
 */
@Composable
internal fun PinDots(filled: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
        // Always 4 dots, lit from the left: `filled` = 2 lights the first two, and any value of 4
        // or more lights all four.
        repeat(4) { index ->
            val on = index < filled
            Box(
                Modifier
                    .size(14.dp)
                    .clip(CircleShape)
                    .background(if (on) AppColors.accent else AppColors.dotInactive),
            )
        }
    }
}

/** 解锁后的相册网格 + 右下角添加按钮。 */
@Composable
private fun VaultGridPane(
    items: List<PrivateVaultItem>,
    isLoading: Boolean,
    isBusy: Boolean,
    onAdd: () -> Unit,
    onItemClick: (PrivateVaultItem, Context, Boolean) -> Unit,
    onDelete: (String) -> Unit,
    onFileFor: (PrivateVaultItem) -> java.io.File,
    modifier: Modifier = Modifier,
) {
    // preview and deleteTarget are local to this pane, so both start as null again whenever the
    // pane returns to composition after ui.unlocked turned false.
    val preview = remember { mutableStateOf<PrivateVaultItem?>(null) }
    // deleteTarget holds the item awaiting confirmation. The dismiss request and the cancel button
    // hand this state to StateSetter with kind 8, and the confirm button hands it to
    // SelectMediaAction with onDelete and the target.
    val deleteTarget = remember { mutableStateOf<PrivateVaultItem?>(null) }

    // The preview is composed only while `preview` holds an item. `onFileFor` runs on each
    // recomposition while it is shown.
    preview.value?.let { pic -> FullImagePreviewPublic(onFileFor(pic), StateSetter(preview, 7)) }

    // The confirm dialog exists only while `deleteTarget` holds an item.
    deleteTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = StateSetter(deleteTarget, 8),
            confirmButton = { TextButton(onClick = SelectMediaAction(onDelete, target, deleteTarget), content = ButtonIconProvider.deleteLabel) },
            dismissButton = { TextButton(onClick = StateSetter(deleteTarget, 8), content = ButtonIconProvider.cancelLabel) },
            title = { Text("删除") },
            text = { DeleteConfirmText(target, 1) },
        )
    }

    // The Box stacks the floating add button over the column, so it stays in the bottom-right
    // corner above the grid or the empty view.
    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // The count line stays above all three states below it.
            Text(
                text = stringResource(R.string.private_space_count, items.size),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                color = AppColors.textMuted,
                fontSize = 13.sp,
            )
            // The when shows one of three states in order: loading, empty list or the three-column
            // grid. The empty box and the grid take weight 1, so they fill the space under the
            // count.
            when {
                // Loading takes priority over the empty and grid states. The count line above
                // still shows `items.size` while loading.
                isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AppColors.accent)
                }
                // The empty state has its own add button as well as the floating one. Both are
                // disabled while `isBusy`.
                items.isEmpty() -> Box(
                    Modifier.weight(1f).fillMaxWidth().padding(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            stringResource(R.string.private_space_empty),
                            color = AppColors.textSecondary,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(16.dp))
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(Dimens.iconSize))
                                .background(AppColors.accent)
                                .clickable(enabled = !isBusy, onClick = onAdd)
                                .padding(horizontal = 24.dp, vertical = 12.dp),
                        ) {
                            Text(stringResource(R.string.private_space_add), color = Color.White, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // VaultGridItems receives the preview and deleteTarget states themselves, not
                    // their values. The 88 dp bottom padding exceeds the 68 dp the floating button
                    // takes from the bottom edge (16 dp padding plus 52 dp), so the last row can
                    // scroll clear of the button.
                    VaultGridItems(items, onItemClick, preview, onFileFor, deleteTarget)
                }
            }
        }

        // 右下角圆形添加按钮
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
                .size(52.dp)
                .clip(CircleShape)
                .background(AppColors.accent)
                .clickable(enabled = !isBusy, onClick = onAdd),
            contentAlignment = Alignment.Center,
        ) {
            // While busy, the spinner replaces the plus icon, and clicks on the button are already
            // disabled.
            if (isBusy) {
                // The small spinner with a 2 dp stroke fits inside the 52 dp circle.
                CircularProgressIndicator(Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Icon(Icons.Outlined.Add, contentDescription = null, tint = Color.White)
            }
        }
    }
}

/**
 * This is the key value of the delete key, compared in `NumberPad`. It must differ from every
 * digit and from "".
 */
private const val BACKSPACE = "⌫"
