/*
 * Keeps the PIN-locked private vault screen state in one StateFlow and runs vault store operations
 * against it. A PIN is stored as a random salt plus PrivateVaultStore.hashId of the PIN in the
 * store's preferences. setupPin and unlock both leave the state unlocked and load the items.
 * Loading, deleting and importing items run in viewModelScope and return early while locked. lock
 * clears the loaded items.
 */
package com.taldafen.vault.ui.privatevault

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.cloud.PrivateVaultItem
import app.cloud.PrivateVaultStore
import app.privatespace.PrivateSpaceUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

class PrivateSpaceViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = PrivateVaultStore(application)

    /**
     * hasPin starts from whether a non-blank pin_hash is stored. Everything else starts locked
     * with no items and no messages.
     */
    private val _ui = MutableStateFlow(
        PrivateSpaceUiState(
            hasPin = !repo.prefs.getString("pin_hash", null).isNullOrBlank(),
            unlocked = false,
            items = emptyList(),
            loading = false,
            importing = false,
            error = null,
            toast = null,
        ),
    )
    val ui: StateFlow<PrivateSpaceUiState> = _ui.asStateFlow()

    fun refreshMeta() {
        _ui.update {
            it.copy(hasPin = !repo.prefs.getString("pin_hash", null).isNullOrBlank())
        }
    }

    fun setupPin(pin: String, confirm: String) {
        // Checks run in order, and each failure sets error and stops. For pin 1234 and confirm
        // 1235, only the mismatch message appears.
        if (pin != confirm) {
            _ui.update { it.copy(error = "两次密码不一致") }
            return
        }
        if (!pin.all { it.isDigit() } || pin.length != 4) {
            _ui.update { it.copy(error = "请设置 4 位数字密码") }
            return
        }
        val p = pin.trim()
        if (p.length != 4 || !p.all { it.isDigit() }) {
            _ui.update { it.copy(error = "密码设置失败") }
            return
        }
        // A random UUID with its dashes removed gives a 32-character hex salt. It is written with
        // the hash in one edit, and apply persists it asynchronously.
        val salt = UUID.randomUUID().toString().replace("-", "")
        repo.prefs.edit()
            .putString("pin_salt", salt)
            .putString("pin_hash", PrivateVaultStore.hashId(p, salt))
            .apply()
        _ui.update { it.copy(hasPin = true, unlocked = true, error = null, toast = "私密空间已开启") }
        reloadItems()
    }

    fun unlock(pin: String) {
        val prefs = repo.prefs
        val salt = prefs.getString("pin_salt", null)
        val hash = prefs.getString("pin_hash", null)
        // The entered PIN is trimmed before hashing with the stored salt. A missing salt or hash
        // counts as a wrong PIN.
        if (salt == null || hash == null || PrivateVaultStore.hashId(pin.trim(), salt) != hash) {
            _ui.update { it.copy(error = "密码错误") }
            return
        }
        _ui.update { it.copy(unlocked = true, error = null) }
        reloadItems()
    }

    fun lock() {
        _ui.update { it.copy(unlocked = false, items = emptyList(), error = null) }
    }

    fun reloadItems() {
        // Returns while locked, so loading is only set when a load will run and clear it.
        if (!_ui.value.unlocked) return
        _ui.update { it.copy(loading = true) }
        viewModelScope.launch {
            val list = repo.listItems()
            // A lock that came in meanwhile keeps the items out of state.
            _ui.update { it.copy(items = if (it.unlocked) list else emptyList(), loading = false, error = null) }
        }
    }

    fun deleteItem(id: String) {
        if (!_ui.value.unlocked) return
        // Reloads only after the delete finishes. reloadItems sets loading and starts its own
        // coroutine.
        viewModelScope.launch {
            repo.deleteItem(id)
            reloadItems()
        }
    }

    fun importUris(uris: List<Uri>) {
        if (!_ui.value.unlocked || uris.isEmpty()) return
        _ui.update { it.copy(importing = true, error = null) }
        viewModelScope.launch {
            // URIs are imported one after another and ok counts the successes. With three URIs
            // where one fails, the toast reports 2 items.
            var ok = 0
            for (u in uris) {
                if (repo.importFromUri(u)) ok++
            }
            _ui.update { it.copy(importing = false) }
            reloadItems()
            if (ok <= 0) _ui.update { it.copy(error = "导入失败") }
            _ui.update { it.copy(toast = "导入完成（$ok 项）") }
        }
    }

    /**
     * Resolves the item's file through the store without checking the unlocked flag.
     */
    fun fileFor(item: PrivateVaultItem): File = repo.fileFor(item)

    fun clearToast() {
        _ui.update { it.copy(toast = null) }
    }

    fun clearError() {
        _ui.update { it.copy(error = null) }
    }
}
