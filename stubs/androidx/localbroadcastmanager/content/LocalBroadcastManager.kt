package androidx.localbroadcastmanager.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/** STAND-IN for androidx.localbroadcastmanager: in-process broadcasts, delivered on the main looper. */
class LocalBroadcastManager private constructor(private val context: Context) {
    private val receivers = ArrayList<Pair<BroadcastReceiver, IntentFilter>>()
    private val handler = Handler(Looper.getMainLooper())

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        synchronized(receivers) { receivers += receiver to filter }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(receivers) { receivers.removeAll { it.first === receiver } }
    }

    fun sendBroadcast(intent: Intent): Boolean {
        val targets = synchronized(receivers) {
            receivers.filter { it.second.match(context.contentResolver, intent, false, "LocalBroadcastManager") >= 0 }
        }
        targets.forEach { (receiver, _) -> handler.post { receiver.onReceive(context, intent) } }
        return targets.isNotEmpty()
    }

    companion object {
        private var instance: LocalBroadcastManager? = null

        @JvmStatic
        fun getInstance(context: Context): LocalBroadcastManager {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: LocalBroadcastManager(app).also { instance = it }
        }
    }
}
