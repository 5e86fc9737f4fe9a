/*
 * Bundles several zero-argument actions into one Function0 class: the constructor stores an
 * untyped argument and a mode, and invoke casts the argument to the type that mode expects before
 * running one action. The return value is whatever that action yields, so callers must know which
 * mode they built. A wrong argument type shows up only when invoke runs, as a ClassCastException.
 */
package app.desk

import android.app.Activity
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import binding.ViewModelBinding
import binding.ViewModelSource
import app.cloud.BackupGroup
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import com.lorreria.adsdk.XzyAd
import connection.ConnectionHolder
import java.security.cert.X509Certificate

class ActionThunk(private val arg: Any, private val mode: Int) : Function0<Any> {
    override fun invoke(): Any = when (mode) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            (arg as ManagedActivityResultLauncher<String, *>).launch("image/*")
        }
        @Suppress("UNCHECKED_CAST")
        1 -> { (arg as (BackupGroup) -> Unit).invoke(BackupGroup.Images) }
        2 -> { (arg as PrivateSpaceViewModel).lock() }
        5 -> ViewModelBinding(arg as ViewModelSource)
        4 -> arg
        // Forwards the click to the ad SDK's secret menu through reflection; failures are only logged
        3 -> {
            val activity = arg as Activity
            if (activity.isFinishing) {
                Log.w("SecretMenu", "ignore click: activity finishing ${activity.javaClass.simpleName}")
            } else {
                Log.d("SecretMenu", "forward click -> ${activity.javaClass.simpleName}")
                // done skips the fallback once the first route succeeds and decides whether the
                // final error is logged.
                var done = false
                try {
                    val clz = XzyAd::class.java
                    val mth = clz.getMethod("onSecretMenuClick", Activity::class.java)
                    mth.invoke(null, activity)
                    done = true
                    Log.d("SecretMenu", "ok via XzyAd.onSecretMenuClick")
                } catch (t: Throwable) {
                    Log.w("SecretMenu", "fail via XzyAd.onSecretMenuClick: ${t.javaClass.simpleName} ${t.message}")
                }
                // The fallback is a helper class looked up by name, tried only after the XzyAd
                // call failed.
                if (!done) {
                    try {
                        val helper = Class.forName("com.lorreria.adsdk.debug.SecretClickHelper")
                        val mth = helper.getMethod("onClick", Activity::class.java)
                        mth.invoke(null, activity)
                        done = true
                        Log.d("SecretMenu", "ok via SecretClickHelper.onClick")
                    } catch (t: Throwable) {
                        Log.w("SecretMenu", "fail via SecretClickHelper.onClick: ${t.javaClass.simpleName} ${t.message}")
                    }
                }
                if (!done) {
                    Log.e(
                        "SecretMenu",
                        "secret menu unavailable: ad-sdk may be too old (need XzyAd.onSecretMenuClick). current dependency=com.lorreria.sdk:ad-sdk:1.0.3.info-flow"
                    )
                }
            }
            Unit
        }
        else -> {
            // Every unlisted mode lands here; a null handshake makes !! throw
            // NullPointerException, and a peer certificate that is not X.509 throws
            // ClassCastException.
            val holder = arg as ConnectionHolder
            @Suppress("DEPRECATION")
            holder.handshake!!.peerCertificates.map { it as X509Certificate }
        }
    }
}
