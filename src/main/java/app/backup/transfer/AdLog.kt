/*
 * Writes ad callback messages to logcat at debug level under the TMe tag.
 */
package app.backup.transfer

import android.util.Log

/** Debug log of the ad network callbacks. */
object AdLog {
    fun log(message: String) {
        Log.d("TMe", message)
    }
}
