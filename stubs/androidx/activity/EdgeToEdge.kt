// STAND-IN for androidx.activity.SystemBarStyle: the scrim colour of one system bar in the light theme.
package androidx.activity

import android.graphics.Color
import android.os.Build

class SystemBarStyle private constructor(val lightScrim: Int) {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun light(scrim: Int, darkScrim: Int): SystemBarStyle = SystemBarStyle(scrim)
    }
}

/** STAND-IN for androidx.activity.enableEdgeToEdge: content behind the bars, bars coloured with the scrims. */
@Suppress("DEPRECATION")
fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
    navigationBarStyle: SystemBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) window.setDecorFitsSystemWindows(false)
    window.statusBarColor = statusBarStyle.lightScrim
    window.navigationBarColor = navigationBarStyle.lightScrim
}
