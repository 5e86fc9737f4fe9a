/*
 * Runs one of six actions on invoke, chosen by kind, with its three untyped arguments cast to what
 * that action needs: tab selection, file-migrate preparation, a camera-gated scan, keypad input,
 * certificate chain cleaning, or stopping a socket server. Only the certificate branch returns a
 * value, the cleaned chain, and every other branch returns Unit. The secondary constructor stores
 * its arguments in a different order from its parameter list.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // kind 4 reads OkHttp's internal certificateChainCleaner
package app.ads

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat
import app.cloud.Tab
import com.taldafen.vault.ui.DeskViewModel
import app.migrate.startScan
import app.nav.BackStackAction
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import java.net.ServerSocket
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

class ClickActionLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) {
    /**
     * Maps to first = model, second = onDone and third = name, which is the layout the kind-1
     * branch casts.
     */
    constructor(model: DeskViewModel, name: String, onDone: BackStackAction) : this(1, model, onDone, name)

    operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val tab = first as Tab
                val onLock = second as (() -> Unit)?
                val onSelectTab = third as (Tab) -> Unit
                // For Tab.Mine the optional lock callback runs first, and the tab is then selected
                // in every case.
                if (tab == Tab.Mine) {
                    Log.d("SecretMenu", "profile tab tapped")
                    onLock?.invoke()
                }
                onSelectTab(tab)
            }
            1 -> {
                (first as DeskViewModel).prepareFileMigrate(third as String)
                (second as () -> Unit).invoke()
            }
            2 -> {
                val context = first as Context
                val perms = second as CompliancePermissionQueueState
                val launcher = third as ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>
                // The scan starts only if CAMERA is already granted; otherwise a single CAMERA
                // request is queued and no scan starts from this call.
                val allowed =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                if (allowed) {
                    startScan(launcher)
                } else {
                    perms.enqueue(
                        listOf(
                            PermissionRequest(
                                arrayOf(Manifest.permission.CAMERA),
                                PermissionResultCallback,
                            ),
                        ),
                    )
                }
            }
            3 -> {
                val key = first as String
                val onBackspace = second as () -> Unit
                val onKeyValue = third as (String) -> Unit
                // The backspace glyph is the only key that is not forwarded as a value.
                if (key == "⌫") onBackspace() else onKeyValue(key)
            }
            4 -> {
                val pinner = first as CertificatePinner
                val handshake = second as Handshake
                val address = third as Address
                // Throws NullPointerException when the pinner has no chain cleaner; the peer chain
                // is cleaned against the host of the address URL.
                val cleaner = pinner.certificateChainCleaner!!
                val chain = handshake.peerCertificates
                return cleaner.clean(chain, address.url.host)
            }
            else -> {
                val keepAlive = first as AtomicBoolean
                val serverSocket = second as ServerSocket
                val executor = third as ExecutorService
                // The flag is cleared first so any loop checking it stops. Closing the socket then
                // makes a pending accept throw, and any close error is ignored. shutdownNow
                // interrupts running tasks and discards queued ones.
                keepAlive.set(false)
                runCatching { serverSocket.close() }
                executor.shutdownNow()
            }
        }
        return Unit
    }
}
