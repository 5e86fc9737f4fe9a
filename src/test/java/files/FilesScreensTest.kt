/*
 * Covers picking, backing up, browsing, restoring, deleting and clearing photos by driving the
 * screen through CloudTestBase's helpers. Before each test, three photos are seeded in the media
 * store and an account is signed in. Some setup goes through the view model instead
 * (backUpAllImages, clearTransfer) to reach a state quickly. Results are checked both on screen
 * and through BackupManager's list of backed image files, and some screens are saved as PNG files.
 * Permission requests are answered by hand through answerPermissionRequest.
 */
package files

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cloud.BackupGroup
import app.cloud.BackupManager
import cloud.CloudTestBase
import core.FakeMediaProvider
import core.backUpAllImages
import core.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The local backup from HostActivity's desk, signed in: pick, back up, browse, restore, delete, clear. */
@RunWith(RobolectricTestRunner::class)
class FilesScreensTest : CloudTestBase() {
    /**
     * The system property vault.out chooses the folder; without it, target/screens under the
     * working directory is used.
     */
    private val outDir = File(System.getProperty("vault.out") ?: "target/screens").apply { mkdirs() }

    private fun shot(name: String) = File(outDir, "files-$name.png").writeBytes(host.png())

    /**
     * Asks BackupManager for backed files in the Images group's categories; 10 is passed through
     * as given.
     */
    private fun backedPhotos() = BackupManager.getInstance(app).findBackedFiles(10, BackupGroup.Images.categories)

    @Before
    fun seedPhotosAndSignIn() {
        // Sizes of 3000, 2000 and 1000 bytes let a restored file be matched by length; all three
        // are filed as image/jpeg.
        listOf("beach.jpg" to 3000, "cat.png" to 2000, "tree.jpg" to 1000).forEach { (name, size) ->
            FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, ByteArray(size) { 1 }, "image/jpeg")
        }
        signedIn("ada", "pw")
    }

    private fun clickables(text: String) = host.nodes().filter { text in texts(it) && it.config.contains(SemanticsActions.OnClick) }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Reads display text only, not field contents, so matching here differs from the base class's
     * texts.
     */
    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    /** Taps the selection circle of the row that shows [name]. */
    private fun tapCheckOf(name: String) {
        val row = host.nodes().first { name in texts(it) }.boundsInRoot
        // The check is the first node whose description contains "选择" and whose centre lies
        // between the row's top and 40 px below its bottom. It is tapped by position, not through
        // an OnClick action.
        val check = host.nodes().first {
            "选择" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() &&
                it.boundsInRoot.center.y in row.top..row.bottom + 40f
        }
        host.tap(check.boundsInRoot.center)
        settle()
    }

    /** Answers the last permission request the way the system does (it then accepts the next one). */
    private fun answerPermissionRequest(granted: Boolean): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        // Clearing this flag lets the activity take the screen's next permission request.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        // Granting in the shadow application first makes later permission checks agree with the
        // result passed on. 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        settle()
        return request.requestedPermissions
    }

    @Test
    fun theHomeCardAsksForThePermissionThenBacksUpTwoPickedPhotos() {
        tap("图片")
        // Denying first shows the rationale text and no photos; the second request, granted, loads
        // the list.
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in answerPermissionRequest(granted = false))
        assertTrue(texts().toString(), has("需要授权后才能读取手机中的图片"))
        assertFalse(has("beach.jpg"))
        tap("去授权")
        answerPermissionRequest(granted = true)
        waitFor("tree.jpg")
        assertFalse(has("需要授权后才能读取手机中的图片"))

        tapCheckOf("beach.jpg")
        tapCheckOf("cat.png")
        assertTrue(texts().toString(), has("已选 2 项"))
        shot("pick")
        tap("开始备份")
        assertTrue(texts().toString(), has("正在备份…"))
        waitFor("备份完成")
        shot("done")
        assertTrue(has("备份成功"))
        // Only the two ticked photos are backed; tree.jpg is not.
        assertEquals(setOf("beach.jpg", "cat.png"), backedPhotos().map { it.displayName }.toSet())

        // 完成 pops back to the desk's home tab, which counts the two photos.
        tap("完成")
        assertTrue(texts().toString(), has("已备份 2 项") && has("首页"))
        // The pick list marks them as backed.
        tap("图片")
        waitFor("tree.jpg")
        // Each backed photo's row now carries a label starting with "已备份 · "; tree.jpg's row does
        // not.
        assertEquals(2, texts().count { it.startsWith("已备份 · ") })
    }

    @Test
    fun backingUpWithNothingSelectedShowsAHintAndStays() {
        // Granted up front, so the list loads without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tap("图片")
        waitFor("tree.jpg")
        tap("开始备份")
        assertTrue(texts().toString(), has("请先选择要备份的文件"))
        assertFalse(has("正在备份…"))
        assertTrue(has("开始备份"))
    }

    @Test
    fun theSystemPickerImportsAPhotoWithoutTheMediaPermission() {
        tap("图片")
        answerPermissionRequest(granted = false)
        tap("从系统选择图片")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", picker.intent.type)
        // The returned URI names a row seeded after the picker opened; the import reads it through
        // the provider even though READ_MEDIA_IMAGES was denied.
        val picked = FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "sky.jpg", ByteArray(700) { 5 }, "image/jpeg")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The import finishes off the main thread, so the test polls the backup list.
        idleUntil { backedPhotos().isNotEmpty() }
        assertEquals("sky.jpg", backedPhotos().single().displayName)
    }

    @Test
    fun backedPhotosArePreviewedRestoredAndDeleted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        model().backUpAllImages()
        // Dismisses the finished transfer state left by backUpAllImages before the screen is read.
        model().clearTransfer()
        settle()
        // The home's first 查看 is the photo card's.
        click(clickables("查看").first())
        waitFor("共 3 个文件")
        shot("backed")

        tap("cat.png")
        assertTrue(texts().toString(), has("关闭"))
        tap("关闭")
        assertFalse(has("关闭"))

        tapCheckOf("cat.png")
        tap("恢复")
        assertTrue(texts().toString(), has("正在恢复…"))
        waitFor("恢复完成")
        // Restoring inserts into the store, and insert appends through seed, so the newest row is
        // the restored photo.
        val restored = FakeMediaProvider.rows.last()
        assertTrue(restored.name, restored.name.endsWith("cat.png") && restored.name.contains("Pictures"))
        // The length matches the seeded cat.png, so the whole file was copied.
        assertEquals(2000L, restored.file.length())
        tap("完成")

        click(clickables("查看").first())
        waitFor("beach.jpg")
        tapCheckOf("beach.jpg")
        tap("删除")
        assertTrue(texts().toString(), has("确定删除选中的 1 个文件吗？"))
        // The dialog's confirm button lies below the toolbar's button, so the last match is taken.
        click(clickables("删除").last())
        // idleUntil only runs the looper, so settle is called inside the check to render the
        // removal.
        idleUntil { settle(); !has("beach.jpg") }
        assertTrue(has("共 2 个文件"))
        assertEquals(setOf("cat.png", "tree.jpg"), backedPhotos().map { it.displayName }.toSet())
    }

    @Test
    fun theRecordsTabClearsAllBackupsAfterConfirm() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        model().backUpAllImages()
        model().clearTransfer()
        tap("记录")
        assertTrue(texts().toString(), has("3 项"))
        shot("records")

        // Scrolls the first scrollable node 2000 px down so the clear button at the bottom of the
        // list can be reached.
        host.nodes().first { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!(0f, 2000f)
        settle()
        tap("清空全部备份")
        assertTrue(has("清空全部备份？"))
        tap("清空")
        idleUntil { settle(); !has("3 项") }
        assertTrue(backedPhotos().isEmpty())
        assertTrue(texts().toString(), has("0 项"))
        tap("首页")
        // Clearing also resets the home card's last-backup line.
        assertTrue(texts().toString(), has("上次备份：暂无备份"))
    }
}
