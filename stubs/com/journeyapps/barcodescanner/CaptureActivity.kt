package com.journeyapps.barcodescanner

import android.app.Activity
import android.os.Bundle

/**
 * STAND-IN for zxing-android-embedded's CaptureActivity. The camera is a device that is not here:
 * this screen scans nothing and returns RESULT_CANCELED. The scanned text comes from the caller
 * instead, as the result intent (extra ScanOptions.RESULT) handed back to the launching activity
 * (under Robolectric: shadowOf(activity).receiveResult(...)).
 */
open class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
