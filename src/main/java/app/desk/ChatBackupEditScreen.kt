/*
 * Builds the chat backup edit screen from the view model's chatBackup state: a contact field, a
 * strip of page thumbnails, one editable text card per page, status lines and a bottom bar with
 * add and save buttons. Data moves in one direction: the screen only reads uiState, and each edit
 * goes back through a view model call, after which the new state redraws the fields. Images picked
 * with the add button go to a DeskResultHandler built from the view model. Save runs inside the
 * click ad handler, and the screen moves on only when the view model calls onStarted.
 */
package app.desk

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import app.ads.rememberClickAdHandler
import app.cloud.PlaceholderContent
import app.nav.BackStackAction
import app.nav.NavigateToTransferProgress
import app.ui.theme.AppColors
import app.ui.theme.Dimens

import coil.compose.AsyncImage

import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

@Composable
fun ChatBackupEditScreen(
    viewModel: DeskViewModel,
    onBack: BackStackAction,
    onNavigateToProgress: NavigateToTransferProgress,
    modifier: Modifier
) {

    // Each new chatBackup value recomposes the screen, and collection pauses while the lifecycle
    // is below STARTED. Because of this, every field below always shows the view model's current
    // copy of the state.
    val uiState by viewModel.chatBackup.collectAsStateWithLifecycle()
    // Remembered across recompositions so the same handler wraps the save action each time the
    // button is tapped.
    val clickAdHandler = rememberClickAdHandler()

    // 继续添加图片
    val addImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(),
        onResult = { uris ->
            if (uris.isNotEmpty()) DeskResultHandler(viewModel, 0)(uris)
        },
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        PageHeader(
            title = stringResource(R.string.chat_backup_edit_title),
            onBack = onBack,
            trailing = null
        )
        // The screen key passed here is the literal "chat_backup_edit".
        EnterPageAds("chat_backup_edit")
        PageFeedBar()

        // weight(1f) gives this scrolling column all the height that the header and bottom bar
        // leave free. This keeps the add and save bar pinned below the content instead of
        // scrolling away with it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = stringResource(R.string.chat_backup_contact),
                color = AppColors.textSecondary,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.paddingMedium))
                    .background(AppColors.surface)
                    .border(1.dp, AppColors.border, RoundedCornerShape(Dimens.paddingMedium))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                // The field holds no local copy of the text. Every keystroke goes through
                // updateChatContact, and the value is redrawn from uiState.contact.
                BasicTextField(
                    value = uiState.contact,
                    onValueChange = viewModel::updateChatContact,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = AppColors.text, fontSize = 15.sp),
                    decorationBox = { inner ->
                        PlaceholderContent(uiState.contact, stringResource(R.string.chat_backup_contact_hint), inner)
                    },
                )
            }

            // The thumbnail strip and its count label appear only when there is at least one page.
            // For example, three pages pass 3 into the count string.
            if (uiState.pages.isNotEmpty()) {
                Spacer(Modifier.height(14.dp))
                Text(
                    text = stringResource(R.string.chat_backup_shots_count, uiState.pages.size),
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(8.dp))
                // Scrolls sideways on its own, so any number of 64dp thumbnails fits on one line
                // without widening the screen.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The thumbnails follow the same order as the text cards below, since both
                    // loop over uiState.pages.
                    uiState.pages.forEach { page ->
                        AsyncImage(
                            model = page.uri,
                            contentDescription = null,
                            modifier = Modifier
                                .size(64.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .border(1.dp, AppColors.border, RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }

            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.chat_backup_ocr_result),
                color = AppColors.textSecondary,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(8.dp))

            // 每张截图独立可编辑的文字卡片
            uiState.pages.forEachIndexed { index, page ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .clip(RoundedCornerShape(Dimens.paddingMedium))
                        .background(AppColors.surface)
                        .border(1.dp, AppColors.border, RoundedCornerShape(Dimens.paddingMedium))
                        .padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        AsyncImage(
                            model = page.uri,
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop,
                        )
                        Spacer(Modifier.width(10.dp))
                        // The index is shifted to start at 1, so the card at index 0 is labelled
                        // with 1 and the card at index 2 with 3.
                        Text(
                            text = stringResource(R.string.chat_backup_shot_item, index + 1),
                            color = AppColors.text,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    // Works like the contact field: there is no local text, and each change is
                    // sent as (index, new text). The card then shows whatever page.text the view
                    // model stores at that index. heightIn gives an empty page a 72dp box to tap
                    // into.
                    BasicTextField(
                        value = page.text,
                        onValueChange = { viewModel.updateChatPageText(index, it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 72.dp),
                        textStyle = TextStyle(
                            color = AppColors.textBody,
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                        ),
                    )
                }
            }

            // The empty content hint appears only when there are no pages and no OCR is running.
            // Once OCR starts, the spinner row below takes its place.
            if (uiState.pages.isEmpty() && !uiState.ocrRunning) {
                Text(
                    text = stringResource(R.string.chat_backup_content_hint),
                    color = AppColors.textHint,
                    fontSize = 13.sp,
                )
            }

            // Shows while ocrRunning is true. It can appear together with page cards, so it does
            // not hide pages that already exist.
            if (uiState.ocrRunning) {
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = AppColors.accent,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = stringResource(R.string.chat_backup_ocr_running),
                        color = AppColors.textSecondary,
                        fontSize = 13.sp,
                    )
                }
            }

            // The error and message lines are checked separately, so both can show at the same
            // time, with the error drawn first.
            if (uiState.error != null) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = uiState.error!!,
                    color = AppColors.error,
                    fontSize = 13.sp,
                )
            }
            if (uiState.message != null) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = uiState.message!!,
                    color = AppColors.messageText,
                    fontSize = 13.sp,
                )
            }
            Spacer(Modifier.height(8.dp))
        }

        // This bar sits outside the scrolling column, so the add and save buttons stay visible
        // however long the page list grows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Opens the picker for images only. The result comes back through addImageLauncher's
            // onResult above, not through this click.
            SecondaryPillButton(
                text = stringResource(R.string.chat_backup_add_more),
                onClick = {
                    addImageLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly,
                        ),
                    )
                },
            )
            Spacer(Modifier.height(8.dp))
            // While saving is true, the save button is replaced by a spinner, so it cannot be
            // tapped again until the view model clears the flag.
            if (uiState.saving) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = AppColors.accent,
                    )
                }
            } else {
                // The button's state comes only from uiState.saving. The button is drawn whenever
                // saving is false, including after a save attempt has finished.
                PrimaryPillButton(
                    text = stringResource(R.string.chat_backup_save),
                    onClick = {
                        clickAdHandler {
                            // Save is wrapped in clickAdHandler, and the view model call runs
                            // inside it. The screen moves to the progress page only through
                            // onStarted.
                            viewModel.saveChatBackup(
                                onStarted = {
                                    onNavigateToProgress()
                                })
                        }
                    },
                )
            }
        }
    }
}
