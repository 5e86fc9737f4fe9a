/*
 * Checks two error paths of the chat backup on a DeskViewModel taken from a freshly built
 * HostActivity over an empty media store. Saving with no text sets a content error without
 * starting a transfer. Recognizing an image the store cannot open sets a recognition error and
 * leaves OCR stopped.
 */
package core

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatBackupTest {
    private lateinit var app: Application
    private lateinit var vm: DeskViewModel

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install(app)
        VaultApp.splashDone = true
        vm = ViewModelProvider.create(Robolectric.buildActivity(HostActivity::class.java).setup().get())[DeskViewModel::class]
    }

    @Test
    fun savingWithoutTextAsksForContent() {
        vm.saveChatBackup()
        assertEquals(app.getString(com.taldafen.app.wycbfjl.R.string.chat_backup_need_content), vm.chatBackup.value.error)
        // The content check fails before any transfer starts, so none is running.
        assertFalse(vm.transfer.value.running)
    }

    @Test
    fun anUnreadableImageShowsTheRecognitionError() {
        var ready = false
        // The store is empty after install, so no row matches id 404 and opening the image fails.
        vm.recognizeChatImages(listOf(Uri.parse("content://media/external/images/media/404"))) { ready = true }
        idleUntil { vm.chatBackup.value.error != null }
        assertFalse(vm.chatBackup.value.ocrRunning)
        // The callback runs only on success, so it must still be unset.
        assertFalse(ready)
        assertTrue(vm.chatBackup.value.error!!.startsWith("文字识别失败"))
    }
}
