/*
 * Logs that the user agreed, then carries launch on by suspending on the model's post-agreement
 * step for this activity.
 */
package app.boot

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.taldafen.vault.splash.LaunchGateModel

/**
 * 隐私协议弹窗用户点了"同意" —— 走
 * [com.taldafen.vault.splash.LaunchGateModel.proceedAfterAgreementAccepted]。
 */
suspend fun privacyAgreedProceed(model: LaunchGateModel, activity: AppCompatActivity) {
    Log.d("VaultBoot", "PrivacyAgreement agreed")
    model.proceedAfterAgreementAccepted(activity)
}
