/*
 * Hosts the main Compose screen in an activity that must be the root of its task. When other
 * activities sit below it in the task, it finishes at once. Otherwise, once the splash has
 * completed in this process, it paints the window with the page background colour. It then turns
 * on edge-to-edge drawing with transparent status and navigation bars and hands itself to
 * HostContent.
 */
package com.taldafen.vault

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.taldafen.app.wycbfjl.R
import vault.HostContent.HostContent

class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("VaultBoot", "HostActivity onCreate isTaskRoot=${isTaskRoot} recreated=${savedInstanceState != null} splashDone=${VaultApp.splashDone} component=$componentName taskId=$taskId")
        // When this is not the task root it returns here, before any window or content setup runs.
        if (!isTaskRoot) {
            Log.w("VaultBoot", "HostActivity not task root -> finish()")
            finish()
            return
        }
        // splashDone is set by LaunchGateModel after the splash gate finishes. Before that, the
        // window keeps its theme background.
        if (VaultApp.splashDone) {
            window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.page_bg)))
        }
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = android.graphics.Color.TRANSPARENT,
                darkScrim = android.graphics.Color.TRANSPARENT
            ),
            navigationBarStyle = SystemBarStyle.light(
                scrim = android.graphics.Color.TRANSPARENT,
                darkScrim = android.graphics.Color.TRANSPARENT
            )
        )
        setContent {
            HostContent(activity = this@HostActivity)
        }
    }
}
