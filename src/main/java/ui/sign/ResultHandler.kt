/*
 * Turns an account request's (success, message) result into UI feedback: it clears the loading
 * flag, shows a toast and runs the follow-up action, and mode decides when each of these happens.
 * The fields are untyped and cast per mode, so callers must pass the matching objects. Mode 2 is
 * used only through Content, which renders a text button bound to a select action.
 */
package ui.sign

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.nav.TrailBackAction
import app.privatespace.ButtonIconProvider
import app.privatespace.SelectMediaAction
import app.cloud.PrivateVaultItem

/**
 * Result callback of the account requests (modes 0 and 1); mode 2 renders the select button instead.
 */
@Suppress("UNCHECKED_CAST")
internal class ResultHandler(
    private val first: Any?,
    private val second: Any?,
    private val loadingState: MutableState<*>,
    private val mode: Int
) : (Boolean, String) -> Unit {

    /**
     * Mode 1 form; the arguments are stored swapped, so first holds the context and second the
     * action.
     */
    constructor(
        trailBack: TrailBackAction,
        context: Context,
        loadingState: MutableState<Boolean>
    ) : this(context, trailBack, loadingState, 1)

    override fun invoke(success: Boolean, msg: String) {
        when (mode) {
            // Mode 0 always shows the toast, and runs the action only on success.
            0 -> {
                (loadingState as MutableState<Boolean>).value = false
                Toast.makeText(first as Context, msg, Toast.LENGTH_SHORT).show()
                if (success) (second as () -> Unit).invoke()
            }
            // Mode 1 shows a toast only on failure; success runs the action without one.
            1 -> {
                (loadingState as MutableState<Boolean>).value = false
                if (!success) {
                    Toast.makeText(first as Context, msg, Toast.LENGTH_SHORT).show()
                } else {
                    (second as () -> Unit).invoke()
                }
            }
        }
    }

    @Composable
    fun Content() {
        // Keyed on first and second, so the action is rebuilt only when either of them changes.
        val action = remember(first, second) {
            SelectMediaAction(first as (String) -> Unit, second as PrivateVaultItem, loadingState as MutableState<PrivateVaultItem?>)
        }
        TextButton(onClick = action, content = ButtonIconProvider.deleteLabel)
    }
}
