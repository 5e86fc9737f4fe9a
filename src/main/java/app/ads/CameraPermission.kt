/*
 * Camera permission flow for QR scanning. rememberCameraPermission returns a state whose request
 * shows the purpose notice and launches the system dialog. The launcher result hides the notice,
 * then either runs onGranted or shows a toast. CameraPermissionNotice draws the notice from the
 * state's showNotice and onDismissNotice.
 */
package app.ads

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/** 相机权限：request() 时在页顶显示用途说明并向系统申请，同意后执行 onGranted */
class CameraPermissionState(
    val showNotice: Boolean,
    val onDismissNotice: () -> Unit,
    val request: () -> Unit,
)

/**
 * A new CameraPermissionState is built on every recomposition. Its showNotice is only a snapshot,
 * and it updates because changing the remembered state recomposes the caller.
 */
@Composable
fun rememberCameraPermission(onGranted: () -> Unit): CameraPermissionState {
    val context = LocalContext.current
    var showNotice by remember { mutableStateOf(false) }
    /**
     * Keeps the latest onGranted, so the launcher callback, which is registered once, does not
     * call a stale lambda from an earlier composition.
     */
    val granted = rememberUpdatedState(onGranted)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        showNotice = false
        if (ok) granted.value() else Toast.makeText(context, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
    }
    return CameraPermissionState(showNotice, { showNotice = false }) {
        // The notice is shown first so it is visible while the system dialog is up. There is no
        // prior grant check: when the permission is already granted, the contract reports true
        // without showing a dialog.
        showNotice = true
        launcher.launch(Manifest.permission.CAMERA)
    }
}

/** 申请相机权限期间盖在页顶的用途说明 */
@Composable
fun CameraPermissionNotice(show: Boolean, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // Draws nothing while hidden, so callers can place it unconditionally.
    if (!show) return
    Column(
        modifier
            .fillMaxWidth()
            .padding(12.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppColors.CardBackground)
            .padding(14.dp),
    ) {
        Text("相机权限使用说明", color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text("用于扫描旧手机上的迁移二维码，不会拍摄或保存照片。", color = AppColors.TextSecondary, fontSize = 13.sp)
        TextButton(onClick = onDismiss) { Text("知道了", color = AppColors.Accent) }
    }
}
