/*
 * Shows a feedback form with a header, a side slot, a fixed-height text box, a hint line and a
 * send button. The typed text lives in one remembered state: the text box writes it through a
 * setter, and the button reads it to decide whether it is enabled. A second remembered flag is
 * handed to the submit action and read back as the button's loading state.
 */
package app.ui.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.ActionButton
import app.ads.EnterPageAds
import app.ads.PageHeader
import app.ads.SideStreamSlot
import app.nav.BackStackAction
import app.ui.cloud.launchFeedbackSubmitAction
import app.ui.theme.AppColors
import app.ui.theme.Dimens

/**
 * 意见反馈页：输入建议后点击发送。
 */
@Composable
fun FeedbackScreen(onBack: BackStackAction, modifier: Modifier) {
  EnterPageAds("feedback")
  val ctx = LocalContext.current

  // Coroutines launched from this scope are cancelled when the screen leaves composition.
  val scope = rememberCoroutineScope()
  // Starts empty, so the send button stays disabled until the user types something other than
  // whitespace.
  val text = remember { mutableStateOf("") }
  // The state object itself is passed to the submit action, so anything written to it there shows
  // up here as the button's loading state.
  val sending = remember { mutableStateOf(false) }

  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(AppColors.background)
      .statusBarsPadding(),
    verticalArrangement = Arrangement.Top,
  ) {
    PageHeader(title = "意见反馈", onBack = onBack)
    SideStreamSlot(
      modifier = Modifier
        .fillMaxWidth()
        .padding(
          horizontal = 16.dp,
          vertical = 10.dp,
        ),
    )
    Column(
      modifier = Modifier.padding(horizontal = 16.dp),
      verticalArrangement = Arrangement.Top,
    ) {
      OutlinedTextField(
        value = text.value,
        onValueChange = remember {
          // Remembered so the text box gets the same setter instance across recompositions; each
          // edit is stored unchanged in text.
          TextStateSetter(text)
        },
        modifier = Modifier
          .fillMaxWidth()
          .height(168.dp),
        label = { Text("反馈内容") },
        shape = RoundedCornerShape(Dimens.paddingMedium),
      )
      Spacer(Modifier.height(8.dp))
      Text(
        text = "每一条建议都会被认真阅读。",
        fontSize = 12.sp,
        color = AppColors.textSecondary,
      )
      Spacer(Modifier.height(20.dp))
      // Reading sending here makes the button recompose whenever the send state flips.
      // Blank or whitespace-only text disables sending, and loading mirrors the sending flag.
      ActionButton(
        text = "发送",
        onClick = launchFeedbackSubmitAction(scope, ctx, onBack, sending),
        modifier = Modifier.fillMaxWidth(),
        enabled = text.value.isNotBlank(),
        loading = sending.value,
      )
    }
  }
}
