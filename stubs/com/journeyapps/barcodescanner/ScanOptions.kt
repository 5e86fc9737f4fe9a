package com.journeyapps.barcodescanner

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * STAND-IN for zxing-android-embedded's ScanOptions (an Android AAR, not reachable here): the scan
 * settings the app sets, carried as extras of the intent that starts the capture activity.
 */
class ScanOptions {
    private var formats: Collection<String>? = null
    private var prompt: String? = null
    private var beep = true
    private var orientationLocked = true
    private var captureActivity: Class<*>? = null

    fun setDesiredBarcodeFormats(vararg desiredBarcodeFormats: String): ScanOptions = apply { formats = desiredBarcodeFormats.toList() }

    fun setPrompt(prompt: String?): ScanOptions = apply { this.prompt = prompt }

    fun setBeepEnabled(enabled: Boolean): ScanOptions = apply { beep = enabled }

    fun setOrientationLocked(locked: Boolean): ScanOptions = apply { orientationLocked = locked }

    fun setCaptureActivity(captureActivity: Class<*>): ScanOptions = apply { this.captureActivity = captureActivity }

    fun createScanIntent(context: Context): Intent =
        Intent(context, captureActivity ?: CaptureActivity::class.java)
            .setAction(ACTION_SCAN)
            .putExtra("SCAN_FORMATS", formats?.joinToString(","))
            .putExtra("PROMPT_MESSAGE", prompt)
            .putExtra("BEEP_ENABLED", beep)
            .putExtra("SCAN_ORIENTATION_LOCKED", orientationLocked)

    companion object {
        const val QR_CODE = "QR_CODE"
        const val ACTION_SCAN = "com.google.zxing.client.android.SCAN"

        /** Extra of the capture activity's result intent holding the scanned text. */
        const val RESULT = "SCAN_RESULT"
        const val RESULT_FORMAT = "SCAN_RESULT_FORMAT"
    }
}

/**
 * STAND-IN for zxing-android-embedded's ScanContract: starts the capture activity for a result and
 * reads the scanned text from the result intent (extra SCAN_RESULT, RESULT_OK), as the library does.
 */
class ScanContract : androidx.activity.result.contract.ActivityResultContract<ScanOptions, ScanIntentResult>() {
    override fun createIntent(context: Context, input: ScanOptions): Intent = input.createScanIntent(context)

    override fun parseResult(resultCode: Int, intent: Intent?): ScanIntentResult =
        ScanIntentResult.parseActivityResult(resultCode, intent)
}

/**
 * STAND-IN for zxing-android-embedded's ScanIntentResult: the scanned text, null when the scan was
 * cancelled.
 */
class ScanIntentResult(val contents: String?, val formatName: String?, val originalIntent: Intent?) {
    companion object {
        fun parseActivityResult(resultCode: Int, intent: Intent?): ScanIntentResult =
            if (resultCode == Activity.RESULT_OK && intent != null) {
                ScanIntentResult(intent.getStringExtra(ScanOptions.RESULT), intent.getStringExtra(ScanOptions.RESULT_FORMAT), intent)
            } else {
                ScanIntentResult(null, null, intent)
            }
    }
}
