/*
 * Lays out the cancellation prompt above a masked, single-line password field. Typing writes
 * straight into the shared input state; DropSeatClick reads that state and SeatResultCallback
 * clears it.
 */
package app.profile.pane

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.ui.feedback.TextStateSetter
import com.taldafen.app.wycbfjl.R

/**
 * 销户的密码输入区（提示语 + OutlinedTextField）。
 */
internal class PasswordFieldContent(private val cancelPasswordInputState: @JvmSuppressWildcards MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.Top) {
            Text(stringResource(R.string.account_cancel_msg))
            Spacer(Modifier.height(12.dp))
            // Reading the value here makes the field recompose whenever the state changes,
            // including when another class clears it.
            val value = cancelPasswordInputState.value
            OutlinedTextField(
                value = value,
                onValueChange = remember { TextStateSetter(cancelPasswordInputState, 1) },
                label = ProfileLambdas.passwordLabel,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
        }
    }
}
