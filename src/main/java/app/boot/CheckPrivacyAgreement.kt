package app.boot

import androidx.appcompat.app.AppCompatActivity
import com.lorreria.privacy.PrivacyAgreement
import com.taldafen.vault.splash.LaunchGateModel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 隐私协议门控：弹出（或已同意时跳过）隐私协议，用户同意后走 [privacyAgreedProceed]。
 * 用户拒绝时协议对话框按配置结束页面，这里不再恢复。
 */
suspend fun checkPrivacyAgreement(model: LaunchGateModel, activity: AppCompatActivity) {
    suspendCancellableCoroutine<Unit> { cont ->
        PrivacyAgreement.checkAndShow(activity) { if (cont.isActive) cont.resume(Unit) }
    }
    privacyAgreedProceed(model, activity)
}
