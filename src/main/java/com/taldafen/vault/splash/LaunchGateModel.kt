/*
 * Drives the splash gate from its start to the navigation effect. startSplashGate either re-emits
 * the launch effect when the splash already finished in this process, or runs the privacy
 * agreement check once per model. proceedAfterAgreementAccepted then suspends until a cold start
 * ad helper or the SDK start callback resumes it. After that it sets VaultApp.splashDone and emits
 * LaunchEffect.Home on effects.
 */
package com.taldafen.vault.splash

import ads.AdInitCallback
import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.boot.AdStartInfo
import app.boot.checkPrivacyAgreement
import app.boot.LaunchEffect
import app.boot.emitLaunchEffect
import app.boot.showColdStartWhenResumed
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.VaultApp
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.config.XzyAdConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** 闪屏启动门控：同意协议后按需初始化 XzyAd、展示冷启广告，再通知跳转主页 */
class LaunchGateModel(application: Application) : AndroidViewModel(application) {

    /**
     * True only while the SDK is being initialised and started inside
     * proceedAfterAgreementAccepted.
     */
    private val _showSplashLoading = MutableStateFlow(false)
    val showSplashLoading: StateFlow<Boolean> = _showSplashLoading.asStateFlow()

    /**
     * One extra buffer slot lets emit return without suspending while a subscriber is still
     * handling the previous effect.
     */
    internal val _effects = MutableSharedFlow<LaunchEffect>(extraBufferCapacity = 1)
    val effects: SharedFlow<LaunchEffect> = _effects.asSharedFlow()

    /**
     * Prevents a second privacy check when startSplashGate is called again on the same model. It
     * is scoped to this model, whereas splashDone covers the whole process.
     */
    @Volatile
    private var splashGateStarted = false

    /**
     * 用户同意协议后调用：本进程首次冷启时进入冷启门控；SDK 未就绪时先显示 loading 并初始化、启动 SDK；
     * 完成后标记闪屏结束并发出跳转主页的效果。
     */
    suspend fun proceedAfterAgreementAccepted(activity: AppCompatActivity) {
        // Read once up front and cleared in both branches before any suspension. Only the first
        // call in the process sees true and takes the cold start path.
        val firstColdStart = VaultApp.coldStartPending
        Log.d(
            "VaultBoot",
            "proceedAfterAgreement firstColdStart=$firstColdStart sdkReady=${XzyAd.isReady()}",
        )
        if (XzyAd.isReady()) {
            if (firstColdStart) {
                VaultApp.coldStartPending = false
                SplashStates.loading.value = false
                Log.d("VaultBoot", "cold start gate: begin")
                Log.d("VaultBoot", "proceedAfterAgreement: sdk already ready, show cold start only")
                // Suspends until showColdStartWhenResumed resumes the continuation passed to it.
                // Until then, splashDone stays false and no navigation is emitted.
                suspendCancellableCoroutine<Unit> { continuation ->
                    viewModelScope.launch {
                        showColdStartWhenResumed(activity, continuation)
                    }
                }
            } else {
                // Later calls with a ready SDK show no ad. They only set the shared loading flag
                // and go straight on to navigation.
                SplashStates.loading.value = true
                Log.d("VaultBoot", "proceedAfterAgreement: skip ad (sdk ready, not first cold start)")
            }
        } else {
            if (firstColdStart) {
                VaultApp.coldStartPending = false
                SplashStates.loading.value = false
                Log.d("VaultBoot", "cold start gate: begin")
            }
            // Set before init so the loading state covers the whole SDK start. It is reset below
            // only after the continuation resumes.
            _showSplashLoading.value = true
            // This is a monotonic clock reading taken before init and passed on as startElapsedMs.
            val startElapsedMs = SystemClock.elapsedRealtime()
            // The continuation is passed as AdStartInfo.continuation, and the loading flag stays true
            // until something resumes it.
            suspendCancellableCoroutine<Unit> { continuation ->
                val app = getApplication<Application>()
                val adStartInfo =
                    AdStartInfo(
                        startElapsedMs = startElapsedMs,
                        model = this@LaunchGateModel,
                        activity = activity,
                        firstColdStart = firstColdStart,
                        continuation = continuation,
                    )
                // Init and start both run inside the suspend block, so the continuation already
                // exists when AdInitCallback receives it through adStartInfo.
                XzyAd.init(
                    app,
                    "",
                    XzyAdConfig
                        .XzyAdConfigBuilder()
                        .withLogEnabled(true)
                    .withSplashBgResId(R.drawable.start_img)
                        .withTagEnabled(true)
                        .withConfigName("ad_config.json")
                        .build(),
                )
                Log.d("VaultBoot", "XzyAd.init start() ChannelId=")
                XzyAd.start(AdInitCallback(adStartInfo))
            }
            _showSplashLoading.value = false
        }
        // Set before emitting. A later startSplashGate call on a recreated screen then skips the
        // gate and just emits the launch effect.
        VaultApp.splashDone = true
        Log.d("VaultBoot", "proceedAfterAgreement: navigate home")
        _effects.emit(LaunchEffect.Home)
    }

    fun startSplashGate(activity: AppCompatActivity) {
        // Once the splash has finished, the agreement check is skipped and the launch effect is
        // emitted again.
        if (VaultApp.splashDone) {
            Log.d("VaultBoot", "startSplashGate: skip (splash already completed this process)")
            viewModelScope.launch {
                emitLaunchEffect()
            }
            return
        }
        if (splashGateStarted) {
            Log.d("VaultBoot", "startSplashGate: skip (already started)")
            return
        }
        // Set synchronously before launching, so a second call on the main thread sees it and
        // returns.
        splashGateStarted = true
        Log.d("VaultBoot", "startSplashGate: begin activity=${activity.javaClass.simpleName}")
        viewModelScope.launch {
            checkPrivacyAgreement(this@LaunchGateModel, activity)
        }
    }

    companion object {
        private const val TAG = "VaultBoot"
    }
}
