// STAND-IN for androidx.activity.compose's launcher: starts the contract's intent for a result from
// the hosting activity (permission contracts ask with requestPermissions), and hands the parsed
// result to the latest onResult.
package androidx.activity.compose

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    private val contract: ActivityResultContract<I, O>,
    private val onResult: () -> ((O) -> Unit),
) : ActivityResultLauncher<I>() {
    private var requestCode = -1

    override fun launch(input: I, options: android.app.ActivityOptions?) {
        // getSynchronousResult is never consulted, so the intent is always started. androidx first
        // returns a synchronous result, such as permissions already granted, without launching.
        val intent = contract.createIntent(activity, input)
        requestCode = activity.registerForResult { code, data -> onResult()(contract.parseResult(code, data)) }
        if (intent.action == ActivityResultContracts.ACTION_REQUEST_PERMISSIONS) {
            activity.requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.EXTRA_PERMISSIONS)!!, requestCode)
        } else {
            activity.startActivityForResult(intent, requestCode, options?.toBundle())
        }
    }

    override fun unregister() {
        activity.unregisterForResult(requestCode)
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val current = rememberUpdatedState(onResult)
    val activity = LocalContext.current as ComponentActivity
    // Not keyed on contract: callers build a new contract object on every composition (as androidx allows).
    val launcher = remember { ManagedActivityResultLauncher(activity, contract) { current.value } }
    DisposableEffect(launcher) { onDispose { launcher.unregister() } }
    return launcher
}
