/*
 * Holds small building blocks for the migration screens. A composable shows the session's device
 * and its remaining validity, read from a shared countdown state. A factory builds a
 * camera-permission callback that starts scanning or shows a toast. A cancel button is enabled by
 * a shared flag, and a helper fills an array of coroutine context elements at a running index.
 */
package app.migrate

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import app.ads.PermissionRequest
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import app.cloud.MigrateSession
import app.profile.pane.ProfileLambdas
import app.ui.cloud.StateSetter
import app.ui.theme.AppColors
import kotlin.coroutines.CoroutineContext

@Composable
fun ComposeUiLambda(session: MigrateSession, remaining: MutableIntState) {
    // Splits the second count, e.g. 125 gives 2 minutes and 5 seconds.
    val minutes = remaining.intValue / 60
    val seconds = remaining.intValue % 60

    Text(
        text = "设备：${session.deviceName}",
        color = AppColors.infoText,
        fontSize = 14.sp
    )
    Text(
        text = "有效期剩余 ${minutes}分${seconds}秒",
        color = AppColors.hintText,
        fontSize = 13.sp
    )
}

// ── 扫码页 ─────────────────────────────────────────────────────────

fun permissionResultCallback(
    context: Context,
    launcher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>
): (PermissionRequest, Map<String, Boolean>) -> Unit {
    return { _, result ->
        if (result[Manifest.permission.CAMERA] == true) {
            startScan(launcher)
        } else {
            Toast.makeText(context, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
        }
    }
}

@Composable
fun profileToggle(disabled: MutableState<Boolean>, state: MutableState<Boolean>) {
    // The StateSetter is remembered so the click handler survives recomposition; the button is off
    // while disabled holds true.
    TextButton(
        onClick = remember { StateSetter(state, 5) },
        enabled = !disabled.value,
        content = ProfileLambdas.cancelLabel
    )
}

fun collectElement(elements: Array<CoroutineContext?>, targetIndex: IntArray, element: CoroutineContext.Element) {
    // Writes at the current index and then advances it, so successive calls fill the array in
    // order; the array must have room for every element.
    elements[targetIndex[0]++] = element
}
