package core

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import app.cloud.BackupGroup
import com.taldafen.vault.ui.DeskViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ChatBackupTest {
    private lateinit var app: Application
    private lateinit var vm: DeskViewModel

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install(app)
        vm = DeskViewModel(app)
    }

    /** A chat screenshot: white page, one line of black text. */
    private fun screenshot(name: String, text: String): Uri {
        val img = BufferedImage(720, 200, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 720, 200); color = Color.BLACK
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            font = Font(Font.SANS_SERIF, Font.PLAIN, 40); drawString(text, 30, 110); dispose()
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        return FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, png, "image/png")
    }

    private fun String.squeezed() = replace(Regex("\\s"), "")

    @Test
    fun screenshotsAreRecognisedEditedAndSavedToTheVault() {
        val uris = listOf(screenshot("a.png", "明天下午三点开会"), screenshot("b.png", "好的收到"))
        var ready = false
        vm.recognizeChatImages(uris) { ready = true }
        idleUntil(60_000) { ready }

        val pages = vm.chatBackup.value.pages
        assertFalse(vm.chatBackup.value.ocrRunning)
        assertEquals(uris, pages.map { it.uri })
        assertTrue(pages[0].text, pages[0].text.squeezed().contains("明天下午三点开会"))
        assertTrue(pages[1].text, pages[1].text.squeezed().contains("好的收到"))

        vm.updateChatPageText(1, "好的，收到，准时到")
        vm.updateChatContact("李四")
        vm.saveChatBackup()
        vm.awaitTransfer()

        vm.openBackedBrowse(BackupGroup.ChatTexts)
        idleUntil { !vm.backedBrowse.value.loading }
        val files = vm.backedBrowse.value.files
        assertEquals(3, files.size)
        val txt = File(files.single { it.displayName.endsWith(".txt") }.absolutePath)
        assertTrue(txt.name, txt.name.startsWith("李四_聊天记录_"))
        assertTrue(txt.readText().squeezed().contains("明天下午三点开会"))
        assertTrue(txt.readText().endsWith("好的，收到，准时到"))
        assertTrue(vm.chatBackup.value.pages.isEmpty())
    }

    @Test
    fun savingWithoutTextAsksForContent() {
        vm.saveChatBackup()
        assertEquals(app.getString(com.taldafen.app.wycbfjl.R.string.chat_backup_need_content), vm.chatBackup.value.error)
        assertFalse(vm.transfer.value.running)
    }

    @Test
    fun anUnreadableImageShowsTheRecognitionError() {
        var ready = false
        vm.recognizeChatImages(listOf(Uri.parse("content://media/external/images/media/404"))) { ready = true }
        idleUntil { vm.chatBackup.value.error != null }
        assertFalse(vm.chatBackup.value.ocrRunning)
        assertFalse(ready)
        assertTrue(vm.chatBackup.value.error!!.startsWith("文字识别失败"))
    }
}
