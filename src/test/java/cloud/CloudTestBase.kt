/*
 * Drives the app's desk screen end to end for subclasses. Before each test it starts the account
 * and cloud file servers, turns the ad switch off, installs an empty media store, builds
 * HostActivity and settles it; after each test it stops the servers. Subclasses act on the Compose
 * semantics tree through tap, longPress and type, and read it back through texts, has and waitFor.
 * They reach the screen's DeskViewModel through model. Every action ends with settle, so the next
 * read sees the recomposed screen.
 */
package cloud

import android.content.Context
import android.os.Looper
import androidx.activity.ComposeHost
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.lorreria.adsdk.XzyAdManager
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel
import core.FakeMediaProvider
import core.idleUntil
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SeatServer
import server.StandInServers

/** The app from HostActivity's desk, with cloud on and the account / cloud file stand-ins running. */
abstract class CloudTestBase {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var activity: HostActivity
    protected lateinit var host: ComposeHost

    @Before
    fun startServersAndTheDesk() {
        StandInServers.start()
        VaultApp.splashDone = true
        XzyAdManager.getInstance().setAdSwitch(false)
        FakeMediaProvider.install(app)
        // The flags and the media store above are set first because the activity and its view
        // model are built here and may read them during setup.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Throws if the built activity exposes no compose host.
        host = activity.composeHost!!
        settle()
    }

    @After
    fun stopServers() = StandInServers.stop()

    /**
     * Four passes, each draining the main looper and then rendering, let work posted by one pass
     * (recomposition, effects, posted callbacks) run in the next. A single pass could leave the
     * screen one step behind.
     */
    protected fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idle()
        host.renderSettled(40)
    }

    /**
     * Joins display text with text-field contents, so a field's typed value can be found by has
     * and tap like any label.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    protected fun texts() = host.nodes().flatMap { it.texts() }

    protected fun has(text: String) = texts().any { it == text }

    /** Waits (running the main looper and the IO work) until [text] shows. */
    protected fun waitFor(text: String) = idleUntil { host.renderSettled(40); has(text) }

    /** Clicks the lowest clickable node showing [text] (a dialog's button lies below its title). */
    protected fun tap(text: String) {
        val node = host.nodes().filter { text in it.texts() && it.config.contains(SemanticsActions.OnClick) }
            .maxByOrNull { it.boundsInRoot.top }
        assertNotNull("no '$text' in ${texts()}", node)
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    protected fun longPress(text: String) {
        // Unlike tap, this takes the first matching node in tree order and throws
        // NoSuchElementException when no node has both the text and a long-click action.
        val node = host.nodes().first { text in it.texts() && it.config.contains(SemanticsActions.OnLongClick) }
        node.config[SemanticsActions.OnLongClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the [index]th text field on the screen. */
    protected fun type(index: Int, value: String) {
        // The index counts nodes with a SetText action in tree order; an index past the end throws
        // IndexOutOfBoundsException.
        val field = host.nodes().filter { it.config.contains(SemanticsActions.SetText) }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /**
     * Asks the activity's view-model store, so every call returns the same DeskViewModel the
     * screen uses while the activity lives.
     */
    protected fun model() = ViewModelProvider.create(activity)[DeskViewModel::class]

    protected fun signBox() = app.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)

    /** An account the server knows, signed in on this phone. */
    protected fun signedIn(name: String, password: String): String {
        // For name "x" the token is "tok-x". The server's seat and the phone's stored ticket hold
        // the same value, so the server accepts the phone as signed in.
        val token = "tok-$name"
        SeatServer.seats[name] = SeatServer.Seat(password, token)
        // commit writes synchronously, so the ticket and handle are stored before refreshAll runs.
        signBox().edit().putString("ticket", token).putString("handle", name).commit()
        model().refreshAll()
        settle()
        return token
    }
}
