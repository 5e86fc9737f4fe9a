/*
 * Renders the change-password screen: three masked single-line fields for the old, new and
 * confirmed password, an ad slot and a submit button. Each field's text lives in remembered state
 * that is written through a TextStateSetter. The submit button hands all three states and the
 * loading flag to a mode-0 SignClickHandler, which validates them and calls the view model's
 * reviseSecret. The loading flag disables the button from submit until ResultHandler clears it.
 */
package ui.sign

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.ads.ActionButton
import app.ads.EnterPageAds
import app.ads.PageHeader
import app.ads.SideStreamSlot
import app.ui.feedback.TextStateSetter
import app.ui.theme.AppColors
import app.ui.theme.Dimens
import app.nav.BackStackAction
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel

@Composable
fun ReviseSecretDesk(
    viewModel: DeskViewModel,
    onBack: BackStackAction,
    modifier: Modifier
) {
    val context = LocalContext.current
    // Each field starts empty and is kept with remember, so typed text survives recomposition but,
    // unlike rememberSaveable, not a configuration change such as rotation.
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    // True while a request is in flight; SignClickHandler sets it and ResultHandler clears it on
    // either outcome.
    val loading = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        EnterPageAds("change_password")
        PageHeader(
            title = stringResource(R.string.account_change_pwd),
            onBack = onBack
        )
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Remembered so that every recomposition passes the same setter instance to
            // onValueChange.
            val onOldPasswordChange = remember { TextStateSetter(oldPassword, 2) }
            // PasswordVisualTransformation only masks what is drawn; the state keeps the plain
            // text that validation later reads.
            OutlinedTextField(
                value = oldPassword.value,
                onValueChange = onOldPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = ReviseSecretLabels.oldPasswordLabel,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(Dimens.paddingMedium)
            )
            Spacer(Modifier.height(12.dp))
            val onNewPasswordChange = remember { TextStateSetter(newPassword, 3) }
            OutlinedTextField(
                value = newPassword.value,
                onValueChange = onNewPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = ReviseSecretLabels.newPasswordLabel,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(Dimens.paddingMedium)
            )
            Spacer(Modifier.height(12.dp))
            val onConfirmPasswordChange = remember { TextStateSetter(confirmPassword, 4) }
            // The confirmation is compared with the new password only on submit; nothing checks it
            // while typing.
            OutlinedTextField(
                value = confirmPassword.value,
                onValueChange = onConfirmPasswordChange,
                modifier = Modifier.fillMaxWidth(),
                label = ReviseSecretLabels.confirmPasswordLabel,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(Dimens.paddingMedium)
            )
            Spacer(Modifier.height(16.dp))
            SideStreamSlot()
            Spacer(Modifier.height(24.dp))
            // A new SignClickHandler is built on each recomposition, but it reads the states when
            // clicked, so it sees the latest text. Enabled and loading both follow the loading
            // flag, so a second tap is blocked while a request runs.
            ActionButton(
                text = stringResource(R.string.account_change_pwd_submit),
                onClick = SignClickHandler(
                    context,
                    viewModel,
                    oldPassword,
                    newPassword,
                    confirmPassword,
                    loading,
                    onBack
                ),
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading.value,
                loading = loading.value
            )
        }
    }
}
