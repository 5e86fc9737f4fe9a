/*
 * Drives the desk through a Robolectric activity and its headless Compose host. Each test starts
 * past the launch gate, finds nodes by the text, editable text or content description in their
 * semantics, taps or types into them, and then checks which strings are on screen. tap() and
 * type() call settle() themselves, and so does signIn(). settle() idles the main looper and
 * redraws several times, because one pass can queue more work. signIn() writes the account into
 * shared preferences and makes the view model reload, so it runs before opening routes that need
 * an account. The chat test also starts the servers that @After stops, and seeds images through
 * the fake media provider.
 */
package nav

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.ComposeHost
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import app.cloud.BackupGroup
import app.cloud.BackupManager
import app.cloud.FileCategory
import com.lorreria.adsdk.XzyAdManager
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel
import core.FakeMediaProvider
import core.awaitTransfer
import core.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServers
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The desk after the launch gate: HostActivity -> DeskRouteGraph -> "desk" (DeskScreen) and the routes it opens. */
@RunWith(RobolectricTestRunner::class)
class DeskNavigationTest {
    private lateinit var activity: HostActivity
    private lateinit var host: ComposeHost

    @Before
    fun startOnTheDesk() {
        VaultApp.splashDone = true
        XzyAdManager.getInstance().setAdSwitch(false)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Installed on the application before the activity is built; screenshot() later seeds
        // images into this same provider.
        FakeMediaProvider.install(app)
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host = activity.composeHost!!
        // Lets the first frames and their queued work run before any test reads the node tree.
        settle()
    }

    /**
     * Runs after every test, including those that never called StandInServers.start().
     */
    @After
    fun stopServers() = StandInServers.stop()

    /**
     * Four rounds of idling then drawing. Work run by one idle may recompose, and the new frame
     * may post more work, so a single pass can leave the tree a step behind.
     */
    private fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idle()
        host.renderSettled()
    }

    /**
     * Collects every string a node shows, in this order: Text segments, a field's EditableText,
     * then content descriptions. A node with none gives an empty list.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * A string shown by two nodes appears twice. has() needs an exact element match, so has("备份")
     * is false for a node whose only text is "备份完成".
     */
    private fun texts() = host.nodes().flatMap { it.texts() }

    private fun has(text: String) = texts().any { it == text }

    /**
     * Taps the lowest node showing [text] (the dock's cell when a page title repeats a tab's name);
     * a node partly scrolled out of view is clicked through its click action instead.
     */
    private fun tap(text: String) {
        // maxByOrNull on top picks the node lowest on screen. It gives null when nothing shows the
        // text, and the assert then prints every current text.
        val node = host.nodes().filter { text in it.texts() }.maxByOrNull { it.boundsInRoot.top }
        assertNotNull("no '$text' in ${texts()}", node)
        // This rect is the node's whole box, while boundsInRoot is clipped to what is visible.
        // They differ when part of the node is scrolled out, and then the OnClick action is
        // invoked rather than tapping the clipped centre.
        val whole = Rect(node!!.positionInRoot, node.size.toSize())
        if (whole == node.boundsInRoot) host.tap(node.boundsInRoot.center)
        else node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun type(index: Int, value: String) {
        // index counts only nodes that accept SetText, in tree order, so 0 is the first editable
        // field. SetText replaces the field's whole value rather than appending.
        val field = host.nodes().filter { it.config.contains(SemanticsActions.SetText) }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /**
     * Reads the activity's ViewModelStore, so it returns the DeskViewModel kept there for as long
     * as the activity lives, not a fresh one.
     */
    private fun model() = ViewModelProvider.create(activity)[DeskViewModel::class]

    /** With the cloud on, desk routes open only for a signed-in account (ticket and handle stored). */
    private fun signIn() {
        // commit() writes synchronously, so refreshAll() on the next line already sees both keys.
        activity.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE).edit()
            .putString("ticket", "t-1").putString("handle", "张三").commit()
        model().refreshAll()
        settle()
    }

    @Test
    fun theDeskShowsTheHomeTabAndTheDock() {
        // Writes a PNG of the current frame under target/screens, creating the folder first;
        // nothing in the test reads it back.
        File("target/screens").apply { mkdirs() }.resolve("nav-desk-home.png").writeBytes(host.png())
        for (tab in listOf("首页", "记录", "私密空间", "我的")) assertTrue(tab, has(tab))
        // Every BackupGroup label must be on the home pane, in addition to the four dock tabs.
        for (group in BackupGroup.entries) assertTrue(group.label, has(group.label))
        // The exact string means the home count is rendered as 0 on a fresh start.
        assertTrue(texts().toString(), has("已备份 0 项"))
    }

    @Test
    fun eachTabOpensItsPane() {
        tap("记录")
        assertTrue(texts().toString(), has("备份记录"))
        tap("私密空间")
        assertTrue(texts().toString(), has("设置私密空间密码"))
        tap("我的")
        assertTrue(texts().toString(), has("意见反馈") && has("关于我们"))
        // Returning to 首页 last checks that the home pane comes back after the other three panes.
        tap("首页")
        assertTrue(texts().toString(), has("已备份 0 项"))
    }

    @Test
    fun aRecordsCardOpensTheBackedList() {
        // Signed in before opening the records tab, as required for desk routes.
        signIn()
        tap("记录")
        tap("视频")
        assertTrue(texts().toString(), has("已备份 · 视频"))
    }

    @Test
    fun withCloudOffTheMineFetchRowOpensTheRecordsWithoutSignIn() {
        // The switch is set to true here, the opposite of @Before. refreshAll() makes the model
        // read it before 我的 is drawn. No signIn() is done, which the 未登录 check below confirms.
        XzyAdManager.getInstance().setAdSwitch(true)
        model().refreshAll()
        tap("我的")
        assertFalse(has("未登录"))
        tap("本机备份记录")
        assertTrue(texts().toString(), has("云端记录"))
    }

    @Test
    fun theMigrateRowOpensThePhoneSwap() {
        tap("我的")
        tap("扫码迁移")
        assertTrue(texts().toString(), has("手机换机"))
    }

    @Test
    fun theAboutRowShowsTheVersionAndItsSwitch() {
        tap("我的")
        tap("关于我们")
        assertTrue(texts().toString(), has("版本 1.0.0") && has("个性化推荐"))
        tap("返回")
        assertTrue(has("意见反馈"))
    }

    @Test
    fun privacyAndAgreementOpenTheirWebPages() {
        tap("我的")
        tap("隐私政策")
        assertTrue(texts().toString(), has("https://policy.sample-vendor.example/com.taldafen.app.wycbfjl.html"))
        tap("返回")
        tap("用户协议")
        assertTrue(texts().toString(), has("https://agreement.sample-vendor.example/com.taldafen.app.wycbfjl.html"))
        assertTrue(has("用户协议"))
    }

    @Test
    fun feedbackIsSentAndTheEmptyTextIsRefused() {
        tap("我的")
        tap("意见反馈")
        // The first 发送 goes with an empty field: no toast is shown and the feedback page stays
        // open.
        tap("发送")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(has("发送"))
        type(0, "希望增加夜间模式")
        tap("发送")
        // Advances the looper clock by 700 ms so a delayed step before the toast runs; settle()
        // alone runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        settle()
        assertEquals("已收到，感谢反馈", ShadowToast.getTextOfLatestToast())
        // After a successful send, the feedback page is gone and the 我的 pane is back.
        assertFalse(has("发送"))
        assertTrue(has("关于我们"))
    }

    @Test
    fun theBackKeyGoesBackOnePageAndLeavesTheAppOnlyFromTheDesk() {
        tap("我的")
        tap("意见反馈")
        // The activity's back goes to the content's back handlers first, so this pops the feedback
        // page without finishing.
        @Suppress("DEPRECATION") activity.onBackPressed()
        settle()
        assertTrue(texts().toString(), has("关于我们") && !has("发送"))
        assertFalse(activity.isFinishing)
        // The second press comes while the desk itself is showing, so no handler takes it and the
        // activity finishes; isFinishing is set at once, so no settle() is needed.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** A chat screenshot: white page, one line of black text. */
    private fun screenshot(name: String, text: String) = FakeMediaProvider.seed(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name,
        ByteArrayOutputStream().also { out ->
            val img = BufferedImage(720, 200, BufferedImage.TYPE_INT_RGB)
            // A white 720×200 page with black 40-point antialiased text at baseline y 110. The
            // chat test later expects this text back, with whitespace removed.
            img.createGraphics().apply {
                color = Color.WHITE; fillRect(0, 0, 720, 200); color = Color.BLACK
                setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
                font = Font(Font.SANS_SERIF, Font.PLAIN, 40); drawString(text, 30, 110); dispose()
            }
            // The PNG bytes are seeded under name with type image/png, and the returned uri is
            // what the picker result carries.
            ImageIO.write(img, "png", out)
        }.toByteArray(), "image/png",
    )

    @Test
    fun chatBackupGoesFromIntroThroughEditAndSaveToTheProgress() {
        val uris = listOf(screenshot("a.png", "明天下午三点开会"), screenshot("b.png", "好的收到"))
        // Saved with the cloud on and signed in, the backup goes up to the cloud stand-in.
        StandInServers.start()
        signIn()
        tap("聊天记录")
        assertTrue(texts().toString(), has("聊天记录备份"))
        tap("从相册导入截图")
        // The picker intent the chat screen launched. Its request code is how receiveResult below
        // gets back to the screen's handler.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Two ClipData items, the shape a multi-select GET_CONTENT result takes.
        val clip = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        val vm = model()
        // Waits, with a limit of 60_000, until chatBackup holds two pages or an error. The assert
        // after prints the whole state, so a timeout or an error shows its cause.
        idleUntil(60_000) { vm.chatBackup.value.pages.size == 2 || vm.chatBackup.value.error != null }
        settle()
        assertEquals(vm.chatBackup.value.toString(), 2, vm.chatBackup.value.pages.size)
        assertTrue(texts().toString(), has("编辑聊天记录") && has("第 2 张截图"))
        // Whitespace is stripped before matching, so recognised text that comes back with spaces
        // between the characters still passes.
        assertTrue(texts().toString(), texts().any { it.replace(Regex("\\s"), "").contains("明天下午三点开会") })

        // Field 0 gets the contact name, which the .txt file name checks later. Field 2 gets the
        // edited page's text, which by the last assert ends the file.
        type(0, "李四")
        type(2, "好的，收到，准时到")
        tap("保存备份")
        // After saving, the editor is gone and a page still showing 备份 is up.
        assertTrue(texts().toString(), has("备份") && !has("编辑聊天记录"))
        vm.awaitTransfer()
        settle()
        assertTrue(texts().toString(), has("备份完成"))
        // Three ChatTexts items are backed; the lookup below requires exactly one of them to be a
        // .txt file.
        assertEquals(3, vm.backedCount(BackupGroup.ChatTexts))
        // The pages are cleared once the backup is saved.
        assertTrue(vm.chatBackup.value.pages.isEmpty())
        // The text file: named after the contact, the recognised page, then the edited one.
        val txt = File(BackupManager.getInstance(activity).findBackedFiles(10, listOf(FileCategory.ChatTexts))
            .single { it.displayName.endsWith(".txt") }.absolutePath)
        assertTrue(txt.name, txt.name.startsWith("李四_聊天记录_"))
        assertTrue(txt.readText().replace(Regex("\\s"), "").contains("明天下午三点开会"))
        assertTrue(txt.readText().endsWith("好的，收到，准时到"))
    }
}
