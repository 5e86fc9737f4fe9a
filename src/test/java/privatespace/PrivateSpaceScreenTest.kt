/*
 * Drives the private-space tab through a Robolectric activity and its Compose host. The flow
 * covers setting a four-digit PIN twice, locking and unlocking, importing two PNGs through the
 * picker launcher, opening a preview and deleting one item. Nodes are found by their text or
 * content description. Taps go to a node's visible centre, then settle() draws, idles the main
 * looper and draws again. Imports go through PickedMediaProvider: its folder and input streams
 * must be set before the picker result is delivered. The grid and the PrivateVaultStore checks
 * then read the same files back. @After destroys the activity so no scene carries into the next
 * test.
 */
package privatespace

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import androidx.activity.ComposeHost
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cloud.PrivateVaultStore
import com.lorreria.adsdk.XzyAdManager
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * A media provider like the photo picker's: content://test.media/<name> names a file of [dir] (its bytes are
 * registered as the uri's input stream: closing a ParcelFileDescriptor needs java.io opened to Robolectric).
 */
class PickedMediaProvider : ContentProvider() {
    /**
     * Set by importTwoImages before the provider is created. It is lateinit, so a query made
     * before that throws.
     */
    companion object { lateinit var dir: File }
    private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
    override fun onCreate() = true
    /**
     * The type is chosen by extension: "cat.png" gives image/png, any other name gives text/plain.
     */
    override fun getType(uri: Uri) = if (uri.lastPathSegment!!.endsWith(".png")) "image/png" else "text/plain"
    /**
     * Ignores the projection and selection and always returns one row: the last path segment, and
     * the file's length in bytes (0 if the file is absent, as File.length gives).
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any?>(uri.lastPathSegment, file(uri).length())) }
    /**
     * Writes are refused: insert gives null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PrivateSpaceScreenTest {
    private lateinit var controller: ActivityController<HostActivity>
    /**
     * These getters re-read controller on every use, so they follow whatever launch() built. Using
     * them before launch() throws because controller is lateinit.
     */
    private val activity get() = controller.get()
    private val host: ComposeHost get() = activity.composeHost!!

    /**
     * Only Text is matched here; content descriptions go through described(). find() returns the
     * first match in tree order.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
    private fun SemanticsNode.description() = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun texts() = host.nodes().flatMap { it.texts() }
    private fun find(text: String) = host.nodes().firstOrNull { text in it.texts() }
    private fun described(name: String) = host.nodes().firstOrNull { name in it.description() }

    /** Draws, runs what the main looper holds (effects, view-model work), [ms] later too, and draws again. */
    private fun settle(ms: Long = 0) {
        // Two rounds, because effects started during the first idle may need another frame and
        // another idle to finish.
        repeat(2) {
            host.renderSettled()
            // idleFor(0) runs only tasks already due; a positive ms also moves the clock so
            // delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        }
        host.renderSettled()
    }

    private fun tapText(text: String) {
        // Requires both the text and an OnClick action, so a plain label with the same text is
        // skipped. first() throws NoSuchElementException if no node matches.
        val node = host.nodes().first { text in it.texts() && it.config.contains(SemanticsActions.OnClick) }
        host.tap(node.boundsInRoot.center)
        settle()
    }

    /** Types four digits on the keypad and waits out the 140 ms auto-submit pause. */
    private fun enterPin(pin: String) {
        pin.forEach { tapText(it.toString()) }
        // settle(300) moves the clock by 300 ms twice, 600 ms in all, well past the 140 ms pause.
        settle(300)
    }

    /** Closes the scene too, so no composition outlives its test. */
    @After
    fun close() {
        // The guard covers tests that fail before launch(). destroy() runs onDestroy, which closes
        // the activity's compose host.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun launch() {
        VaultApp.splashDone = true
        XzyAdManager.getInstance().setAdSwitch(false)
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        settle()
        // The desk's dock: the private space tab.
        host.tap(host.nodes().last { "私密空间" in it.texts() }.boundsInRoot.center)
        settle()
    }

    private fun launchWithPin(pin: String = "2580") {
        launch()
        // The first entry sets the PIN and the second confirms it, which leaves the space
        // unlocked.
        enterPin(pin)
        enterPin(pin)
    }

    /**
     * A new store over the application on every read. It lets the tests check what lies on disk
     * apart from the UI.
     */
    private val store get() = PrivateVaultStore(activity.application)

    /** Two PNGs made here, picked through the photo-picker launcher and delivered as content uris. */
    private fun importTwoImages(): List<String> {
        PickedMediaProvider.dir = File(activity.cacheDir, "picked").apply { mkdirs() }
        val names = listOf("beach.png", "cat.png")
        names.forEachIndexed { i, name ->
            val img = BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB).apply { setRGB(1, 1, 0x3366CC * (i + 1)) }
            ImageIO.write(img, "png", File(PickedMediaProvider.dir, name))
        }
        Robolectric.buildContentProvider(PickedMediaProvider::class.java).create("test.media")
        tapText("添加")
        val request = shadowOf(activity).nextStartedActivityForResult
        assertNotNull("the picker was not launched", request)
        val uris = names.map { Uri.parse("content://test.media/$it") }
        // Each read of a uri opens its file afresh from PickedMediaProvider.dir.
        uris.forEach { uri -> shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { File(PickedMediaProvider.dir, uri.lastPathSegment!!).inputStream() } }
        val data = Intent().apply { clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) } }
        // Delivers the result under the request's code to the activity, which hands it to the
        // launcher that started the picker.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        settle()
        return names
    }

    @Test
    fun setPin_enteredTwice_mismatchIsRefusedThenSpaceOpens() {
        launch()
        assertNotNull("texts=${texts()}", find("设置私密空间密码"))
        enterPin("1234")
        assertNotNull("texts=${texts()}", find("确认密码"))
        // A different confirmation gives the mismatch message.
        enterPin("5678")
        assertNotNull("texts=${texts()}", find("两次密码不一致"))
        // Because the space now opens, this third entry is taken as the confirmation of the first
        // PIN, not as a new first entry.
        enterPin("1234")
        assertNotNull("texts=${texts()}", find("共 0 项"))
        assertNotNull(find("上锁"))
        val prefs = activity.getSharedPreferences("private_space", Context.MODE_PRIVATE)
        val salt = prefs.getString("pin_salt", null)!!
        // Only a salted hash is stored: it must equal hashId of the PIN with the saved salt.
        assertEquals(PrivateVaultStore.hashId("1234", salt), prefs.getString("pin_hash", null))
    }

    @Test
    fun unlock_wrongPinRefused_rightPinOpens() {
        launchWithPin("2580")
        tapText("上锁")
        assertNotNull("texts=${texts()}", find("输入密码"))
        enterPin("1111")
        assertNotNull("texts=${texts()}", find("密码错误"))
        // A wrong PIN keeps the grid hidden.
        assertNull(find("共 0 项"))
        enterPin("2580")
        assertNotNull("texts=${texts()}", find("共 0 项"))
    }

    @Test
    fun import_pickedImagesShowInGridAndLieInTheStoreFolder() {
        launchWithPin()
        val names = importTwoImages()
        assertNotNull("texts=${texts()}", find("共 2 项"))
        // Each tile is found by its display name in the content description.
        names.forEach { assertNotNull("tile $it", described(it)) }
        val items = store.listItems()
        assertEquals(names.toSet(), items.map { it.displayName }.toSet())
        items.forEach {
            val f = store.fileFor(it)
            // Imported files lie in filesDir/private_space/media and are byte-for-byte copies of
            // the picked files.
            assertEquals(File(activity.filesDir, "private_space/media"), f.parentFile)
            assertTrue(f.readBytes().contentEquals(File(PickedMediaProvider.dir, it.displayName).readBytes()))
        }
    }

    @Test
    fun view_tapImageOpensFullPreview_tapClosesIt() {
        launchWithPin()
        importTwoImages()
        val item = store.listItems().first { it.displayName == "cat.png" }
        host.tap(described("cat.png")!!.boundsInRoot.center)
        settle()
        // The preview is described by the item's storedName, not its display name, so its presence
        // tells it apart from the grid tile.
        val preview = described(item.storedName)
        assertNotNull("preview of ${item.storedName}", preview)
        host.tap(preview!!.boundsInRoot.center)
        settle()
        assertNull(described(item.storedName))
    }

    @Test
    fun delete_longPressThenConfirmRemovesTheItem() {
        launchWithPin()
        importTwoImages()
        val item = store.listItems().first { it.displayName == "beach.png" }
        // The long press is invoked through its semantics action, so no gesture timing is
        // involved.
        described("beach.png")!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        settle()
        assertNotNull("texts=${texts()}", find("确定删除「beach.png」？"))
        // The last node showing 删除 with a click action is taken as the dialog's confirm button.
        val confirm = host.nodes().last { "删除" in it.texts() && it.config.contains(SemanticsActions.OnClick) }
        host.tap(confirm.boundsInRoot.center)
        settle()
        assertNotNull("texts=${texts()}", find("共 1 项"))
        assertNull(described("beach.png"))
        // Deleting removes the file from disk as well as the item from the store's list.
        assertFalse(store.fileFor(item).exists())
        assertEquals(listOf("cat.png"), store.listItems().map { it.displayName })
    }
}
