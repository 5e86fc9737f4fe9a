/*
 * Each test starts on the desk of a freshly built HostActivity with a sign-in ticket already
 * stored, then moves through the screen with its own tap, settle and settleUntil helpers. When
 * needed, the old phone is the app's own LanServer started over a folder in the cache. Its handle
 * gives the URL that the test hands back as a scan result, and stopOldPhone shuts it down after
 * each test. Scanning is replayed by answering the scanner activity the screen starts. The QR the
 * app draws is read back by rendering the screen to a PNG and decoding it with ZXing. Direct HTTP
 * calls through get check what the server answers, and model reads and drives the view model.
 */
package migrate

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComposeHost
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.cloud.ServerHandle
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.XzyAdManager
import com.lorreria.adsdk.config.XzyAdConfig
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel
import org.json.JSONObject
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.LanServer
import java.io.ByteArrayInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Phone migration: the old phone's QR page and LAN server, the new phone's scan -> confirm -> progress
 * -> done (and the per-file detail page), and the download-app page. Both phones run in this process on
 * 127.0.0.1: the old phone's vault is the app's own or, when the app plays the new phone, a second
 * folder served by the app's LanServer.
 */
@RunWith(RobolectricTestRunner::class)
class MigrateTest {
    private lateinit var activity: HostActivity
    private lateinit var host: ComposeHost
    /**
     * Read on each use, so it always names the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by startOldPhone; stays null when a test plays the old phone itself.
     */
    private var oldPhone: ServerHandle? = null

    @Before
    fun startOnTheDesk() {
        VaultApp.splashDone = true
        // Makes the LAN server listen on loopback, which both the test's HTTP calls and the QR's
        // address rely on; reset after each test.
        LanServer.bindHost = "127.0.0.1"
        // A stored ticket and handle let the desk start signed in; commit writes them before the
        // activity is built.
        app.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE).edit()
            .putString("ticket", "t").putString("handle", "tester").commit()
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host = activity.composeHost!!
        settle()
    }

    @After
    fun stopOldPhone() {
        // Stops the server only if this test started one.
        oldPhone?.stop?.invoke()
        LanServer.bindHost = null
    }

    @Test
    fun oldPhoneShowsTheQrAndServesItsBackupsUntilLeft() {
        // The backup goes into the app's own vault, so this app is the phone that serves it.
        seedBackup(File(app.filesDir, "vault"), "Backup_20240101_100000")
        model().refreshAll()
        openSwap()
        tap("我是旧手机")
        assertTrue(texts().toString(), has("生成迁移二维码"))
        // The summary line counts one version for the one seeded backup.
        assertTrue(texts().toString(), texts().any { it.startsWith("已备份：") && it.endsWith("（1个版本）") })

        val qr = scanScreen()
        assertTrue(qr, qr.startsWith("beifen-migrate://") && "ip=127.0.0.1" in qr)
        // Uses the port and token the QR carries, so a success shows the QR points at a live
        // server.
        val list = JSONObject(get(qr, "/v1/list").second)
        assertEquals("Backup_20240101_100000", list.getJSONArray("items").getJSONObject(0).getString("backup_id"))

        tap("返回")
        // Leaving the page stops the server, so even a ping fails.
        assertTrue(runCatching { get(qr, "/v1/ping") }.isFailure)
    }

    @Test
    fun newPhoneScansConfirmsAndMigratesTheOldPhonesBackups() {
        startOldPhone()
        openScan()
        // The server's URL is returned as the scanned text.
        scanResult(oldPhone!!.url)
        settleUntil("confirm page") { has("已识别设备") }
        // The device name and backup id come from the old phone's server.
        assertTrue(texts().toString(), has("设备：OLD PHONE") && has("Backup_20240101_100000"))

        tap("全选")
        tap("确认迁移")
        settleUntil("done page") { has("🎉 迁移完成！") }
        assertTrue(texts().toString(), has("成功：1 / 1"))
        val dir = File(app.filesDir, "vault/Backup_20240101_100000")
        // The content matches what seedBackup wrote on the old phone, so each file was copied
        // whole.
        assertEquals("photo-bytes", File(dir, "images/a.jpg").readText())
        assertEquals("some-notes", File(dir, "documents/b.txt").readText())
        assertTrue(File(dir, "meta.json").isFile)
    }

    @Test
    fun theDetailPageMigratesOnlyThePickedFile() {
        openOldPhonesFileList()
        // The list shows both files with none ticked.
        assertTrue(texts().toString(), has("a.jpg") && has("已选 0 / 2 个文件"))
        // Ticks only b.txt, through the model rather than the screen.
        model().toggleMigrateFile("documents/b.txt")
        settle()
        tap("迁移所选文件")
        assertTrue(texts().toString(), has("已识别设备"))

        tap("全选")
        tap("确认迁移")
        settleUntil("done page") { has("🎉 迁移完成！") }
        val dir = File(app.filesDir, "vault/Backup_20240101_100000")
        assertEquals("some-notes", File(dir, "documents/b.txt").readText())
        assertFalse(File(dir, "images/a.jpg").exists())
        // A partial migrate into an empty slot writes its own meta.json with type "migrated".
        assertEquals("migrated", JSONObject(File(dir, "meta.json").readText()).getString("type"))
    }

    @Test
    fun aFailedFileMigrateLeavesTheLocalCopyOfThatBackupAsItWas() {
        val dir = File(app.filesDir, "vault/Backup_20240101_100000")
        // The new phone already holds the same backup with type "manual"; the test checks that
        // this copy is left untouched.
        seedBackup(dir.parentFile!!, dir.name)
        openOldPhonesFileList()
        model().toggleMigrateFile("images/a.jpg")
        model().toggleMigrateFile("documents/b.txt")
        // The old phone loses b.txt after listing it, so its download fails halfway
        File(app.cacheDir, "old-phone-vault/Backup_20240101_100000/documents/b.txt").delete()
        settle()
        tap("迁移所选文件")
        tap("全选")
        tap("确认迁移")
        settleUntil("done page") { has("🎉 迁移完成！") }
        // b.txt keeps the local content seeded above, and meta.json still says "manual", not
        // "migrated".
        assertEquals("some-notes", File(dir, "documents/b.txt").readText())
        assertEquals("manual", JSONObject(File(dir, "meta.json").readText()).getString("type"))
    }

    @Test
    fun theDownloadPageShowsTheSdkDownloadAddressAsAQr() {
        // The address is written straight into the ad manager's config, so the page has it to
        // show.
        setDownloadUrl("http://127.0.0.1:8000/vault.apk")
        assertEquals("http://127.0.0.1:8000/vault.apk", downloadPageQr())
    }

    @Test
    fun theDownloadPageShowsTheAppsOwnAddressOnTheShippedConfig() {
        // The SDK read from the shipped ad_config.json, as the launch gate starts it: it hands no address
        XzyAd.init(app, "", XzyAdConfig.XzyAdConfigBuilder().withConfigName("ad_config.json").build())
        // With no address from the SDK, the page falls back to the app's own download address.
        assertEquals("https://downloads.example/apk/com.taldafen.app.wycbfjl-v1.0.0.apk", downloadPageQr())
    }

    @Test
    fun aScanThatIsNotAMigrateQrOrIsCancelledShowsAnErrorAndStays() {
        openSwap()
        tap("我是新手机")
        tap("开始扫码")
        // No camera permission yet: the notice shows while the system asks
        assertTrue(texts().toString(), has("相机权限使用说明"))
        val ask = shadowOf(activity).lastRequestedPermission
        // Only the callback reports a grant; the shadow app still lacks CAMERA, so a grant is
        // added before the scanner is started below.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        assertFalse(has("相机权限使用说明"))

        scanResult("https://example.invalid/not-a-migrate-code")
        // A text without the migrate scheme is refused with a hint, and the scan page stays.
        assertTrue(texts().toString(), texts().any { it.startsWith("请扫描旧机「生成二维码」页的最新二维码") })
        assertTrue(has("扫码迁移"))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap("开始扫码")
        val started = shadowOf(activity).nextStartedActivityForResult
        // A cancelled scan returns no data intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertTrue(texts().toString(), has("已取消"))
    }

    @Test
    fun aWrongTokenIsRefusedAndTheScanStaysOnThePage() {
        startOldPhone()
        // Only the token changes, so the port still reaches the live server.
        val wrong = oldPhone!!.url.replace(oldPhone!!.token, "wrong")
        // get throws with the status as its message, so 403 is read back from the exception.
        assertEquals(403, runCatching { get(wrong, "/v1/list") }.exceptionOrNull()?.message?.toInt())
        openScan()
        scanResult(wrong)
        // Waits for the connect attempt to end rather than for a page, because no page change is
        // expected.
        settleUntil("connect attempt") { !model().migrateScanLoading.value }
        assertNull(model().migrateSession.value)
        assertTrue(texts().toString(), has("扫码迁移") && !has("已识别设备"))
    }

    @Test
    fun anExpiredQrCannotBeConfirmed() {
        startOldPhone()
        // The ts parameter is set to eleven minutes before now.
        val stale = oldPhone!!.url.replace(Regex("ts=\\d+"), "ts=" + (System.currentTimeMillis() - 11 * 60_000L))
        openScan()
        scanResult(stale)
        settleUntil("confirm page") { has("已识别设备") }
        tap("全选")
        // An expired code shows a zero-second limit.
        assertTrue(texts().toString(), has("二维码（限时0秒）"))
        val confirm = host.nodes().first { "确认迁移" in it.texts() && it.config.contains(SemanticsActions.OnClick) }
        // The button is still shown, but it is flagged Disabled in semantics.
        assertTrue(confirm.config.contains(SemanticsProperties.Disabled))
    }

    // ----- helpers -----

    /** A backup folder as the app writes it: files by category plus meta.json. */
    private fun seedBackup(vault: File, id: String) {
        val dir = File(vault, id)
        File(dir, "images").mkdirs()
        File(dir, "documents").mkdirs()
        File(dir, "images/a.jpg").writeText("photo-bytes")
        File(dir, "documents/b.txt").writeText("some-notes")
        // total_size_mb is 21 / 1048576: the 11 bytes of "photo-bytes" plus the 10 of
        // "some-notes". The per-category figures split the same sizes.
        File(dir, "meta.json").writeText(
            JSONObject().put("backup_id", id).put("created_at", "2024-01-01T10:00:00").put("type", "manual")
                .put("total_files", 2).put("total_size_mb", 21 / 1048576.0).put("duration_seconds", 1)
                .put("cloud_synced", false).put("checksum", "")
                .put("file_categories", JSONObject()
                    .put("images", JSONObject().put("count", 1).put("size_mb", 11 / 1048576.0))
                    .put("documents", JSONObject().put("count", 1).put("size_mb", 10 / 1048576.0)))
                .toString(),
        )
    }

    /** The other phone: the app's LAN server over a second vault folder. */
    private fun startOldPhone() {
        val vault = File(app.cacheDir, "old-phone-vault")
        seedBackup(vault, "Backup_20240101_100000")
        // The arguments are the vault folder, an id, and the device name the confirm page shows.
        oldPhone = LanServer.start(app, vault, "old-oaid", "OLD PHONE")
    }

    private fun openSwap() {
        tap("我的")
        tap("扫码迁移")
        assertTrue(texts().toString(), has("手机换机"))
    }

    private fun openScan() {
        openSwap()
        tap("我是新手机")
        // Granting CAMERA before the tap lets the scanner start at once instead of after a
        // permission notice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap("开始扫码")
    }

    /** Scans the old phone's QR, then opens its backup's file list from the confirm page. */
    private fun openOldPhonesFileList() {
        startOldPhone()
        openScan()
        scanResult(oldPhone!!.url)
        settleUntil("confirm page") { has("已识别设备") }
        tap("预览")
        tap("列表")
        // Waits for the list to load from the old phone's server.
        settleUntil("file list") { has("b.txt") }
    }

    /** The camera is a device: the scanner activity hands back [text] as its result. */
    private fun scanResult(text: String) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertNotNull("scanner not started", started)
        // Fails unless the screen started the app's own capture activity.
        assertEquals("com.taldafen.vault.ui.migrate.MigrateCaptureActivity", started.intent.component?.className)
        // The result carries the text under ZXing's scan-result extra, as the capture activity
        // would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        settle()
    }

    /** 我的 -> 下载APP, past the SDK address polling (at most ~4 s), then reads the page's QR. */
    private fun downloadPageQr(): String {
        tap("我的")
        tap("下载APP")
        // Advances the looper five virtual seconds, so the address polling ends without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle()
        return scanScreen()
    }

    /** Reads the QR code drawn on the screen (scrolled into view), as a phone camera would. */
    private fun scanScreen(): String {
        // Scrolls the first scrollable node, if any, 400 px down so the QR is in the rendered
        // image.
        host.nodes().firstOrNull { it.config.contains(SemanticsActions.ScrollBy) }
            ?.let { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f); settle() }
        val img = ImageIO.read(ByteArrayInputStream(host.png()))
        // The blue frame around the download QR reads as white, i.e. as the code's quiet zone
        val px = img.getRGB(0, 0, img.width, img.height, null, 0, img.width).map { c ->
            if ((c and 0xFF) > (c shr 16 and 0xFF) + 60) -1 else c
        }.toIntArray()
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(img.width, img.height, px)))
        // TRY_HARDER makes the reader search the image more thoroughly; decode throws
        // NotFoundException when it finds no code.
        return MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    /** GET on the server named by a migrate QR; a non-200 answer throws with its status code. */
    private fun get(qr: String, path: String): Pair<Int, String> {
        val q = qr.substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val c = URL("http://127.0.0.1:${q["port"]}$path?token=${q["token"]}").openConnection() as HttpURLConnection
        c.connectTimeout = 2000
        // The status code becomes the exception message; only 200 passes.
        if (c.responseCode != 200) throw IllegalStateException(c.responseCode.toString())
        return 200 to c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    private fun setDownloadUrl(url: String) {
        // The ad manager's private configInfo field is set by reflection; if it is missing, a new
        // ConfigInfo is created and stored first.
        val field = XzyAdManager::class.java.getDeclaredField("configInfo").apply { isAccessible = true }
        val info = field.get(XzyAdManager.getInstance()) ?: com.lorreria.adsdk.entity.ConfigInfo().also { field.set(XzyAdManager.getInstance(), it) }
        (info as com.lorreria.adsdk.entity.ConfigInfo).downloadUrl = url
    }

    private fun model() = ViewModelProvider.create(activity)[DeskViewModel::class]

    private fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idle()
        // Here renderSettled is called with no argument, unlike the 40 in CloudTestBase.
        host.renderSettled()
    }

    private fun settleUntil(what: String, done: () -> Boolean) {
        // The deadline is 20 s of real time; on timeout the assertion prints the screen's texts.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what: ${texts()}", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
        }
    }

    /**
     * Adds content descriptions, so icons described in text can be found and tapped.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = host.nodes().flatMap { it.texts() }

    private fun has(text: String) = texts().any { it == text }

    private fun tap(text: String) {
        // Any node with the text counts, clickable or not, and the lowest one is taken.
        val node = host.nodes().filter { text in it.texts() }.maxByOrNull { it.boundsInRoot.top }
        assertNotNull("no '$text' in ${texts()}", node)
        val click = node!!.config.getOrNull(SemanticsActions.OnClick)
        // Nodes without an OnClick action are tapped at their centre.
        if (click != null) click.action!!.invoke() else host.tap(node.boundsInRoot.center)
        settle()
    }
}
