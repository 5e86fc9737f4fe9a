/*
 * Changes the member password by posting the stored ticket with the old and new passwords, then
 * reports success and a message through the callback.
 */
package app.cloud2

import android.app.Application
import android.content.Context
import app.cloud.postJson
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChangePasswordAction(private val viewModel: DeskViewModel, private val oldPassword: String, private val newPassword: String, private val callback: (Boolean, String) -> Unit) {
    suspend fun run() { val app = viewModel.getApplication<Application>()
        val prefs = app.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
        val ticket = prefs.getString("ticket", "") ?: ""
        // A blank or missing ticket reports failure without making a network call.
        if (ticket.isBlank()) {
            callback(false, "请先登录")
            return
        }
        val resp = withContext(Dispatchers.IO) {
            postJson("/api/member/changePwd", false, "修改失败", mapOf(
                "token" to ticket,
                "old_password" to oldPassword,
                "new_password" to newPassword
            ))
        }
        // A non-blank server note is used as is; otherwise a default success or failure text is
        // chosen from resp.passed.
        callback(resp.passed, if (resp.note.isBlank()) if (resp.passed) "密码已修改" else "修改失败" else resp.note) }
}
