package androidx.activity

import android.graphics.Color
import android.os.Build

/** STAND-IN for androidx.activity.SystemBarStyle: the scrim colours of one system bar. */
class SystemBarStyle private constructor(val lightScrim: Int, val darkScrim: Int) {
    companion object {
        fun light(scrim: Int, darkScrim: Int): SystemBarStyle = SystemBarStyle(scrim, darkScrim)
        fun dark(scrim: Int): SystemBarStyle = SystemBarStyle(scrim, scrim)
    }
}

/** STAND-IN for androidx.activity.enableEdgeToEdge: content behind the bars, bars coloured with the scrims. */
@Suppress("DEPRECATION")
fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
    navigationBarStyle: SystemBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
) {
    if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(false)
    window.statusBarColor = statusBarStyle.lightScrim
    window.navigationBarColor = navigationBarStyle.lightScrim
}
