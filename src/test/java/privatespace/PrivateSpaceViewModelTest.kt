package privatespace

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.cloud.PrivateVaultStore
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Tests PrivateSpaceViewModel directly, without the screen. Each model comes from a freshly built
 * HostActivity, so a second newVm() acts like a restart while the PIN and the store stay in app
 * storage. Import work is finished by idling the main looper before the UI state or the store is
 * read.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateSpaceViewModelTest {
    /** The model of a newly started app (HostActivity), as after a restart. */
    private fun newVm(): PrivateSpaceViewModel {
        VaultApp.splashDone = true
        // A new activity has its own ViewModelStore, so every call gives a separate model
        // instance.
        return ViewModelProvider.create(Robolectric.buildActivity(HostActivity::class.java).setup().get())[PrivateSpaceViewModel::class]
    }

    @Test
    fun setupPin_needsExactlyFourDigits() {
        val vm = newVm()
        // These are too short, too long, a non-digit and spaces. After each one the error is set
        // and no PIN is stored.
        for (bad in listOf("123", "12345", "12a4", "    ")) {
            vm.setupPin(bad, bad)
            assertEquals(bad, "请设置 4 位数字密码", vm.ui.value.error)
            assertFalse(vm.ui.value.hasPin)
        }
        vm.setupPin("0000", "0000")
        assertTrue(vm.ui.value.hasPin)
        assertTrue(vm.ui.value.unlocked)
        assertNull(vm.ui.value.error)
    }

    @Test
    fun pinSurvivesANewModel_andOnlyItUnlocks() {
        // The PIN set through one model is read by the next, which starts locked.
        newVm().setupPin("4321", "4321")
        val vm = newVm()
        assertTrue(vm.ui.value.hasPin)
        assertFalse(vm.ui.value.unlocked)
        vm.unlock("1234")
        assertEquals("密码错误", vm.ui.value.error)
        assertFalse(vm.ui.value.unlocked)
        vm.unlock("4321")
        assertTrue(vm.ui.value.unlocked)
    }

    @Test
    fun import_skipsWhatIsNeitherImageNorVideo() {
        val vm = newVm()
        vm.setupPin("1111", "1111")
        val note = File(RuntimeEnvironment.getApplication().cacheDir, "note.txt").apply { writeText("hello") }
        // A text file uri is skipped, so the import reports 0 items and the list stays empty.
        vm.importUris(listOf(Uri.fromFile(note)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("导入完成（0 项）", vm.ui.value.toast)
        assertTrue(vm.ui.value.items.isEmpty())
    }

    @Test
    fun lockedSpace_importsNothing() {
        newVm().setupPin("1111", "1111")
        // This model was never unlocked, so its import leaves the store empty.
        val vm = newVm()
        val pic = File(RuntimeEnvironment.getApplication().cacheDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        vm.importUris(listOf(Uri.fromFile(pic)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrivateVaultStore(RuntimeEnvironment.getApplication()).listItems().isEmpty())
    }
}
