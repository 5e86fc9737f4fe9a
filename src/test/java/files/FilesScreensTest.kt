package files

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.ComposeHost
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.savedstate.getString
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.cloud.BackupGroup
import app.cloud.BackupManager
import app.history.ArchivePane
import app.nav.BackStackAction
import app.nav.DeskGraphBuilder
import app.nav.DeskNavigation2
import app.nav.NavigateToTransferProgress2
import app.nav.NavigateTransferProgress
import com.taldafen.vault.ui.DeskViewModel
import core.FakeMediaProvider
import core.idleUntil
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import ui.backed.BackedFilesScreen
import ui.permission.SelectFilesScreen
import ui.transfer.TransferDoneScreen
import ui.transfer.TransferProgressScreen
import java.io.File
import java.time.Duration

/**
 * The desk's routes of this area, wired as app/nav/RouteLambda wires them (Recents tab as the
 * start, pick/{group}, backed/{group}, transfer/progress, transfer/done), on one shared model.
 */
class FilesRoutesActivity : ComponentActivity() {
    lateinit var nav: NavHostController
    lateinit var model: DeskViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val nav = rememberNavController().also { nav = it }
            val model: DeskViewModel = viewModel<DeskViewModel>().also { model = it }
            fun group(entry: NavBackStackEntry) = BackupGroup.valueOf(entry.arguments?.getString("group") ?: "Images")
            NavHost(nav, startDestination = "desk") {
                composable("desk") { ArchivePane(model, DeskGraphBuilder(model, nav, 1), Modifier) }
                composable("pick/{group}") {
                    SelectFilesScreen(model, group(it), BackStackAction(nav, 0), NavigateToTransferProgress2(nav))
                }
                composable("backed/{group}") {
                    BackedFilesScreen(model, group(it), BackStackAction(nav, 1), NavigateTransferProgress(nav))
                }
                composable("transfer/progress") { TransferProgressScreen(model, BackStackAction(nav, 5), BackStackAction(nav, 6)) }
                composable("transfer/done") { TransferDoneScreen(model, DeskNavigation2(model, nav, 2)) }
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class FilesScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: FilesRoutesActivity
    private val host: ComposeHost get() = activity.composeHost!!
    private val outDir = File(System.getProperty("vault.out") ?: "target/screens").apply { mkdirs() }

    private fun shot(name: String) = File(outDir, "files-$name.png").writeBytes(host.png())

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
    private fun SemanticsNode.description() = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun texts() = host.nodes().flatMap { it.texts() }
    private fun find(text: String) = host.nodes().firstOrNull { text in it.texts() }

    // Bounded: the progress page's pulsing dots never stop invalidating.
    private fun settle(ms: Long = 0) {
        host.renderSettled(20)
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        host.renderSettled(20)
    }

    private fun tap(node: SemanticsNode) {
        host.tap(node.boundsInRoot.center)
        settle(50)
    }

    /** Taps the last clickable node showing [text] (a dialog's button lies over the page). */
    private fun tapText(text: String) =
        tap(host.nodes().last { text in it.texts() && it.config.contains(SemanticsActions.OnClick) })

    /** Taps the selection circle of the row that shows [name]. */
    private fun tapCheckOf(name: String) {
        val row = find(name)!!.boundsInRoot
        tap(host.nodes().first { "选择" in it.description() && it.boundsInRoot.center.y in row.top..row.bottom + 40f })
    }

    private fun waitFor(text: String) = idleUntil { host.renderSettled(20); find(text) != null }

    /** Scrolls the page's list or grid by [px]. */
    private fun scroll(px: Float) {
        host.nodes().first { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!(0f, px)
        settle()
    }

    private fun open(route: String) {
        activity.nav.navigate(route)
        settle(50)
        idleUntil { host.renderSettled(20); !activity.model.pick.value.loading && !activity.model.backedBrowse.value.loading }
        settle()
    }

    @Before
    fun setUp() {
        FakeMediaProvider.install(app)
        listOf("beach.jpg" to 3000, "cat.png" to 2000, "tree.jpg" to 1000).forEach { (name, size) ->
            FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, ByteArray(size) { 1 }, "image/jpeg")
        }
        // Signed in, so the desk's sign-in gate lets the routes open.
        app.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE).edit()
            .putString("ticket", "t").putString("handle", "ada").commit()
    }

    private fun launch() {
        activity = Robolectric.buildActivity(FilesRoutesActivity::class.java).setup().get()
        settle(50)
    }

    /** Puts photos straight into a backup folder of the vault, as an earlier backup leaves them. */
    private fun vaultPhotos(vararg names: String): List<File> {
        val dir = File(BackupManager.getInstance(app).vaultDir(), "Backup_20260101_000000/images").apply { mkdirs() }
        return names.map { File(dir, it).apply { writeBytes(ByteArray(1500) { 7 }) } }
    }

    @Test
    fun pickTwoPhotosBackUpWatchProgressAndFinish() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        launch()
        open("pick/Images")
        assertNotNull(texts().toString(), find("tree.jpg"))

        tapCheckOf("beach.jpg")
        tapCheckOf("cat.png")
        assertNotNull(find("已选 2 项"))
        shot("pick")
        tapText("开始备份")

        assertNotNull(texts().toString(), find("正在备份…"))
        waitFor("备份完成")
        shot("done")
        assertNotNull(find("备份成功"))
        assertEquals(activity.model.transfer.value.toString(), 2, activity.model.transfer.value.successCount)
        assertEquals(2, BackupManager.getInstance(app).findBackedFiles(10, BackupGroup.Images.categories).size)

        // Finish returns to the desk, where the Recents tab counts the two photos.
        tapText("完成")
        settle(50)
        assertFalse(activity.model.transfer.value.finished)
        assertNotNull(texts().toString(), find("2 项"))
    }

    @Test
    fun backingUpWithNothingSelectedShowsAHintAndStays() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        launch()
        open("pick/Images")

        tapText("开始备份")

        assertNotNull(find("请先选择要备份的文件"))
        assertNull(find("正在备份…"))
        assertEquals("pick/{group}", activity.nav.currentDestination?.route)
    }

    /** Answers the last permission request the way the system does (it then accepts the next one). */
    private fun answerPermissionRequest(granted: Boolean): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        settle(50)
        return request.requestedPermissions
    }

    @Test
    fun deniedPermissionShowsTheGateUntilGranted() {
        launch()
        open("pick/Images")
        // Entering without the permission asks for it once; it is denied.
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in answerPermissionRequest(granted = false))
        assertNotNull(texts().toString(), find("需要授权后才能读取手机中的图片"))
        assertNull(find("beach.jpg"))

        // The gate's button asks again; this time it is granted and the photos load.
        tapText("去授权")
        answerPermissionRequest(granted = true)
        waitFor("beach.jpg")
        assertNull(find("需要授权后才能读取手机中的图片"))
    }

    @Test
    fun systemPickerImportsPickedPhotosWithoutTheMediaPermission() {
        launch()
        open("pick/Images")
        answerPermissionRequest(granted = false)

        tapText("从系统选择图片")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", picker.intent.type)
        val picked = FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "sky.jpg", ByteArray(700) { 5 }, "image/jpeg")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))

        idleUntil { BackupManager.getInstance(app).findBackedFiles(10, BackupGroup.Images.categories).isNotEmpty() }
        assertEquals("sky.jpg", BackupManager.getInstance(app).findBackedFiles(10, BackupGroup.Images.categories).single().displayName)
    }

    @Test
    fun browseBackedPhotosThenRestoreOneAndDeleteAnother() {
        val (beach, cat) = vaultPhotos("beach.jpg", "cat.png")
        launch()
        // The Recents tab card opens the group's backed files.
        tapText("图片")
        idleUntil { host.renderSettled(20); find("cat.png") != null }
        assertNotNull(find("共 2 个文件"))
        shot("backed")

        tapCheckOf("cat.png")
        tapText("恢复")
        assertNotNull(texts().toString(), find("正在恢复…"))
        waitFor("恢复完成")
        val restored = FakeMediaProvider.rows.last()
        assertTrue(restored.name, restored.name.endsWith("cat.png"))
        assertEquals(1500L, restored.file.length())
        tapText("完成")

        tapText("图片")
        idleUntil { host.renderSettled(20); find("beach.jpg") != null }
        tapCheckOf("beach.jpg")
        tapText("删除")
        assertNotNull(find("确定删除选中的 1 个文件吗？"))
        tapText("删除")
        idleUntil { host.renderSettled(20); find("beach.jpg") == null }
        assertFalse(beach.exists())
        assertTrue(cat.exists())
        assertNotNull(find("共 1 个文件"))
    }

    @Test
    fun recentsTabCountsBackupsAndClearsThemAfterConfirm() {
        vaultPhotos("beach.jpg", "cat.png")
        launch()
        assertNotNull(texts().toString(), find("2 项"))
        shot("recents")

        scroll(2000f)
        tapText("清空全部备份")
        assertNotNull(find("清空全部备份？"))
        tapText("清空")
        idleUntil { host.renderSettled(20); find("2 项") == null }

        assertEquals(0, BackupManager.getInstance(app).findBackedFiles(10, BackupGroup.Images.categories).size)
        assertNotNull(find("0 项"))
    }
}
