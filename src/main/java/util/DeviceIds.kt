/*
 * Returns a device id string. It uses ANDROID_ID when that can be read and is not blank. Otherwise
 * it uses a dash-free random UUID, created on first need and saved in private preferences, so
 * later calls return the same value.
 */
package util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/** 设备标识（无 OAID SDK 时用 ANDROID_ID，取不到则用本机生成并保存的 UUID） */
object DeviceIds {
    @SuppressLint("HardwareIds")
    fun get(context: Context): String {
        val id = runCatching { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }.getOrNull()
        if (!id.isNullOrBlank()) return id
        val prefs = context.applicationContext.getSharedPreferences("vault_device", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString("device_id", it).apply()
        }
    }
}
