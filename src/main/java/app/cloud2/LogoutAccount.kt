/*
 * Cancels the signed-in account on the server using the stored ticket and the given password. On
 * success it clears the pull cache and the whole "vault_sign_box" preferences file, then refreshes
 * the view model. The callback receives the outcome and the server's note, or a default message
 * when the note is blank.
 */
package app.cloud2

import android.app.Application
import android.content.Context
import app.cloud.CloudFiles
import app.cloud.postJson
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cancel the signed-in account and clear its local session. */
suspend fun logoutAccount(viewModel: DeskViewModel, callback: (Boolean, String?) -> Unit, password: String) {
    val ctx = viewModel.getApplication<Application>()
    val prefs = ctx.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
    val token = prefs.getString("ticket", "") ?: ""
    // Without a stored ticket it reports failure and makes no request.
    if (token.isBlank()) { callback(false, "请先登录"); return }
    val payload = mapOf("token" to token, "password" to password)
    val result = withContext(Dispatchers.IO) { postJson("/api/member/logoutCancel", false, "注销失败", payload) }
    // refreshAll runs only after the preferences, including the ticket, have been cleared.
    if (result.passed) { CloudFiles.clearPullCache(viewModel.getApplication<Application>()); viewModel.getApplication<Application>().applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE).edit().clear().apply(); viewModel.refreshAll() }
    callback(result.passed, if (result.note.isBlank()) (if (result.passed) "账号已注销" else "注销失败") else result.note)
}
