/*
 * Robolectric tests that drive the host activity through CloudTestBase helpers such as tap and
 * signedIn. They check the strings the ad manager records in sentEvents, the splash activity, the
 * debug dialog opened by quick taps, and the screenshot monitor. The event list is emptied before
 * each test. Tests that care about a single action clear it again just before that action, so
 * events from earlier page loads do not count. FakeMedia is registered under the MediaStore
 * authority, so the monitor's query and change notification run without a real media store.
 */
package boot

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import cloud.CloudTestBase
import com.lorreria.adsdk.R
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.XzyAdManager
import com.lorreria.adsdk.activity.XzyAdSplashActivity
import com.lorreria.adsdk.utils.monitor.ScreenshotMonitor
import com.lorreria.sdk.adobf.AdDebugPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The ad SDK parts, from HostActivity's desk, against the plain SDK stand-in (no ad is shown). */
@RunWith(RobolectricTestRunner::class)
class AdPartsTest : CloudTestBase() {
    private val ads = XzyAdManager.getInstance()

    @Before
    fun clearEvents() = ads.sentEvents.clear()

    /**
     * Runs every task queued on the main looper at the current fake time, without moving the clock
     * forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPageSendsItsEntryAdThenTheFeedAd() {
        tap("我的")
        // Drops the events from opening 我的, so only those sent by the 意见反馈 page remain.
        ads.sentEvents.clear()
        tap("意见反馈")
        // The page's entry ad event must come before the feed event, and there must be nothing
        // else.
        assertEquals(listOf("other/other_full", "feed/null"), ads.sentEvents)
    }

    @Test
    fun aClickAdIsSentBeforeTheImportOpensThePicker() {
        signedIn("ada", "pw")
        tap("聊天记录")
        ads.sentEvents.clear()
        tap("从相册导入截图")
        assertEquals(listOf("first/null"), ads.sentEvents)
        // Checked after the event list, and the action must be GET_CONTENT, so the import opens a
        // content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun splashActivityFinishesBackToTheHostWhenNoAdComes() {
        // adId and itemId are passed as extras, as the splash activity expects to receive them.
        val intent = Intent().putExtra("adId", "splash_1").putExtra("itemId", 3)
        val splash = Robolectric.buildActivity(XzyAdSplashActivity::class.java, intent).create().start().resume().get()
        // Right after resume, the progress label reads zero percent and the activity has not
        // finished.
        assertEquals("加载中 0%", splash.findViewById<TextView>(R.id.xzy_bar_progress_status)!!.text.toString())
        assertFalse(splash.isFinishing)
        // Once queued work runs and no ad arrives, the splash activity finishes itself.
        idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun sevenQuickTapsOpenTheDebugSettingsAndConfirmSavesThem() {
        repeat(6) { XzyAd.onSecretMenuClick(activity) }
        // Six quick taps stay below the threshold, so no dialog has been shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        XzyAd.onSecretMenuClick(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val info = dialog.findViewById<TextView>(R.id.xzy_debug_current_info)!!.text.toString()
        assertTrue(info, info.contains("服务端"))
        // The radio buttons are checked directly. Confirm then saves the channel and ad mode to
        // AdDebugPrefs and closes the dialog.
        dialog.findViewById<android.widget.RadioButton>(R.id.xzy_debug_channel_huawei)!!.isChecked = true
        dialog.findViewById<android.widget.RadioButton>(R.id.xzy_debug_ad_white)!!.isChecked = true
        dialog.findViewById<TextView>(R.id.xzy_debug_btn_confirm)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("huawei", AdDebugPrefs.getChannel(activity))
        assertEquals("white", AdDebugPrefs.getAdMode(activity))
    }

    @Test
    fun slowTapsDoNotOpenTheDebugSettings() {
        repeat(7) {
            XzyAd.onSecretMenuClick(activity)
            // Moving the clock 400 ms between taps keeps them from counting as one quick series,
            // so even seven taps open nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    /** MediaStore's images table, enough for the monitor's query. */
    class FakeMedia : ContentProvider() {
        /**
         * Rows are kept in insert order. query returns them newest first and ignores its
         * projection, selection and sort arguments.
         */
        private val rows = ArrayList<Array<Any?>>()
        private val columns = arrayOf("_id", "_display_name", "bucket_display_name", "relative_path", "datetaken", "date_added", "width", "height")
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(columns).apply { rows.asReversed().forEach { addRow(it) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The row id is the new size (1 for the first row), with a fixed screenshot bucket and
            // path. datetaken is in milliseconds and date_added in seconds, following the column
            // order above.
            rows += arrayOf<Any?>(rows.size + 1L, values!!.getAsString("_display_name"), "Screenshots", "Pictures/Screenshots/",
                System.currentTimeMillis(), System.currentTimeMillis() / 1000, 0, 0)
            // notifyChange is what wakes any ContentObserver registered on this URI, such as the
            // monitor's.
            context!!.contentResolver.notifyChange(uri, null)
            // The returned URI ends in the new row count, for example .../1 after the first
            // insert.
            return Uri.withAppendedPath(uri, rows.size.toString())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun screenshotMonitorReportsAScreenshotAddedToMediaStore() {
        Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
        val seen = ArrayList<String>()
        ScreenshotMonitor(app).start { seen += it.displayName }
        idle()
        // Starting the monitor on an empty table reports nothing.
        assertTrue(seen.isEmpty())
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put("_display_name", "Screenshot_20240101.png") })
        idle()
        // Only the display name is collected, and one insert yields exactly one report.
        assertEquals(listOf("Screenshot_20240101.png"), seen)
    }
}
