/*
 * Shows the sign-in and register form for the cloud account. The composable keeps four pieces of
 * Compose state: the register mode, the account text, the password text and a busy flag. It passes
 * the MutableState holders themselves to SignClickHandler, which becomes the button's click
 * action, together with the Context and view model. trailBack goes to that handler as its
 * onSuccess, while onBack is wired only to the page header. The register flag drives the header
 * title, the button label and the bottom prompt, and the busy flag blocks both the button and the
 * mode switch.
 */
package ui.sign

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.EnterPageAds
import app.ads.PageFeedBar
import app.ads.PageHeader
import app.ads.ActionButton
import app.nav.BackStackAction
import app.nav.TrailBackAction
import app.ui.theme.AppColors
import com.taldafen.vault.ui.DeskViewModel

/**
 * Needs the Android Context only to pass it to the click handler, so it is read once per
 * composition from LocalContext.
 */
@Composable
fun SignDesk(viewModel: DeskViewModel, onBack: BackStackAction, trailBack: TrailBackAction, modifier: Modifier) {
   val context: Context = LocalContext.current
   // These fields live in plain remember, so they reset whenever this composable leaves the
   // composition. They are not kept across activity recreation.
   val isRegister = remember { mutableStateOf(false) }
   // The account text is stored exactly as typed, with leading and trailing spaces kept; this
   // screen trims nothing before handing the holder on.
   val account = remember { mutableStateOf("") }
   val password = remember { mutableStateOf("") }
   // Starts false. Nothing on this screen writes it; only the click handler, which receives this
   // holder, can change it.
   val isBusy = remember { mutableStateOf(false) }

   // statusBarsPadding keeps the header clear of the system status bar while the background still
   // fills the screen.
   Column(
      modifier = Modifier
         .fillMaxSize()
         .background(AppColors.background)
         .statusBarsPadding(),
      verticalArrangement = Arrangement.Top
   ) {
      // The title recomposes whenever isRegister flips, because it reads the state value here.
      PageHeader(
         title = if (isRegister.value) "注册账号" else "登录账号",
         onBack = onBack
      )
      // The page's entry ad comes right under the header, followed by the feed bar, and both sit
      // before the padded form.
      EnterPageAds("auth")
      PageFeedBar()
      Column(
         modifier = Modifier.padding(20.dp),
         verticalArrangement = Arrangement.Top
      ) {
         Text(
            text = "云端备份需登录后按账号隔离存储",
            color = AppColors.textSecondary,
            fontSize = 13.sp,
            lineHeight = 20.sp
         )

         Spacer(modifier = Modifier.height(16.dp))

         // The label text comes from the SignLabels constants. singleLine means a pasted line
         // break is not kept as a new line in the field.
         OutlinedTextField(
            value = account.value,
            onValueChange = { account.value = it },
            label = { Text(SignLabels.accountLabel) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
         )

         Spacer(modifier = Modifier.height(12.dp))

         // PasswordVisualTransformation only masks what is drawn. password.value still holds the
         // typed text as entered.
         OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text(SignLabels.passwordLabel) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
         )

         // The larger 24 dp gap separates the inputs from the action button; the 16 dp gap before
         // the prompt is smaller.
         Spacer(modifier = Modifier.height(24.dp))

         // The handler gets the MutableState holders rather than their values, so it reads the
         // account and password as they are at click time and can set isBusy itself. While isBusy
         // is true the button is disabled and shows its loading state.
         ActionButton(
            text = if (isRegister.value) "注册并登录" else "登录",
            enabled = !isBusy.value,
            loading = isBusy.value,
            modifier = Modifier.fillMaxWidth(),
            onClick = SignClickHandler(
               context = context,
               viewModel = viewModel,
               username = account,
               password = password,
               loading = isBusy,
               onSuccess = trailBack,
               signUpMode = isRegister
            )
         )

         Spacer(modifier = Modifier.height(16.dp))

         // Switching between login and register is blocked by the same isBusy flag as the button.
         // Each tap flips isRegister, which changes the header title, the button text and this
         // prompt together.
         Text(
            text = if (isRegister.value) "已有账号？去登录" else "没有账号？去注册",
            modifier = Modifier
               .align(Alignment.CenterHorizontally)
               .clickable(enabled = !isBusy.value) { isRegister.value = !isRegister.value }
               .padding(8.dp),
            color = AppColors.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
         )
      }
   }
}
