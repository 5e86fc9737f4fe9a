/*
 * Robolectric tests of the launch flow. Each test builds HostActivity, lets its compose content
 * settle, and checks the privacy dialog, the VaultApp flags, the ad manager's ready state and
 * events, and the stored agreement preference. Before each test, the manager's private ready and
 * configInfo fields are reset by reflection, alongside the flags. Two tests write PNG snapshots of
 * the compose host under target/screens.
 */
package boot

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import androidx.activity.ComposeHost
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lorreria.adsdk.XzyAdManager
import com.lorreria.adsdk.activity.XzyAdSplashActivity
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.splash.LaunchGateModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** The app's start: HostActivity -> HostContent -> DeskRouteGraph -> LaunchPane and its gate. */
@RunWith(RobolectricTestRunner::class)
class LaunchGateTest {
    private val ads = XzyAdManager.getInstance()

    @Before
    fun freshProcess() {
        // Process-wide flags survive between tests in one sandbox; a new process starts with these.
        VaultApp.splashDone = false
        VaultApp.coldStartPending = true
        ads.sentEvents.clear()
        // ...and an SDK that has not been started or read its config.
        ReflectionHelpers.setField(ads, "ready", false)
        ReflectionHelpers.setField(ads, "configInfo", null)
    }

    /**
     * Collects the Text semantics of every node, flattening nodes that carry several text parts;
     * nodes without text add nothing.
     */
    private fun texts(host: ComposeHost) =
        host.nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() }

    /**
     * Five rounds of draining the main looper and re-rendering, so work posted by one render can
     * drive another. A chain needing more rounds than five stays pending.
     */
    private fun settle(host: ComposeHost) {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            host.renderSettled()
        }
    }

    private fun start(): Pair<ActivityController<HostActivity>, ComposeHost> {
        // setup() runs create, start, postCreate, resume and visible in turn.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val host = controller.get().composeHost!!
        settle(host)
        return controller to host
    }

    /**
     * Takes the latest dialog shown as the privacy dialog; the cast fails if no dialog was shown.
     */
    private fun privacyDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun appStartsOnTheLaunchPaneWithThePrivacyAgreement() {
        val (controller, host) = start()
        val out = File("target/screens").apply { mkdirs() }
        File(out, "boot-launch-pane.png").writeBytes(host.png())
        // Finds the launch view model by checking whether any key in the activity's store contains
        // its class name.
        assertTrue(controller.get().viewModelStore.keys().any { it.toString().contains(LaunchGateModel::class.java.name) })
        val dialog = privacyDialog()
        assertTrue(dialog.isShowing)
        assertEquals("用户协议和隐私政策", shadowOf(dialog).title)
        assertFalse(VaultApp.splashDone)
    }

    @Test
    fun agreeingStartsTheSdkPassesColdStartAndGoesHome() {
        val (controller, host) = start()
        // The positive button means agreeing to the terms.
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(host)
        assertTrue(VaultApp.splashDone)
        assertTrue(ads.isReady)
        // init read the shipped ad_config.json
        assertEquals("official", ads.channelId)
        // The cold start event is the first one recorded after agreeing.
        assertEquals("clod_start/clod_start", ads.sentEvents.first())
        // Home is showing when both the zero backup count and the 首页 label appear; on failure, the
        // message lists every text found.
        assertTrue(texts(host).toString(), "已备份 0 项" in texts(host) && "首页" in texts(host))
        // Agreeing stores agreed = true in privacy_agreement, the flag the warm start test
        // presets.
        val prefs = controller.get().getSharedPreferences("privacy_agreement", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("agreed", false))
        File("target/screens").apply { mkdirs() }.resolve("boot-home.png").writeBytes(host.png())
    }

    @Test
    fun decliningClosesTheAppWithoutFinishingTheSplash() {
        val (controller, host) = start()
        // Declining finishes the activity but leaves splashDone false and sends no ad event.
        privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle(host)
        assertTrue(controller.get().isFinishing)
        assertFalse(VaultApp.splashDone)
        assertTrue(ads.sentEvents.isEmpty())
    }

    @Test
    fun returningFromBackgroundSendsHotStartUnlessAnAdOverlayJustClosed() {
        val (controller, host) = start()
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(host)
        ads.sentEvents.clear()
        // Backgrounds the activity, advances the clock one second, then brings it back and drains
        // the looper.
        val backAndForth = {
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            controller.restart().resume()
            shadowOf(Looper.getMainLooper()).idle()
        }
        backAndForth()
        assertEquals(listOf("hot_start/hot_start"), ads.sentEvents)

        // An ad overlay that opens and closes over the app in front skips the next hot_start only
        Robolectric.buildActivity(XzyAdSplashActivity::class.java).create().start().resume().pause().stop()
        ads.sentEvents.clear()
        backAndForth()
        assertEquals(emptyList<String>(), ads.sentEvents)
        // A second return after the overlay sends hot_start again, so the skip covered just one
        // return.
        backAndForth()
        assertEquals(listOf("hot_start/hot_start"), ads.sentEvents)
    }

    @Test
    fun agreedUserSkipsTheDialogAndWarmStartSkipsTheColdStartAd() {
        // Agreement stored and cold start already passed in this process: no dialog, no ad event.
        VaultApp.coldStartPending = false
        // Starts the SDK before the activity is built, so launch finds it already started.
        ads.start(null)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the agreement is stored before HostActivity reads it.
        app.getSharedPreferences("privacy_agreement", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit()
        start()
        // Checked right after start() with its own settle; no dialog button is pressed here.
        assertTrue(VaultApp.splashDone)
        assertTrue(ads.sentEvents.isEmpty())
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }
}
