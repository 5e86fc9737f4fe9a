/*
 * Runs one contact through the whole local backup. It seeds the contacts provider with one person,
 * grants the contacts permission, picks that contact's vCard in the pick list and backs it up. It
 * then reads the single file the backed browse list returns and checks its name and phone lines.
 */
package core

import android.Manifest
import android.provider.ContactsContract
import androidx.lifecycle.ViewModelProvider
import app.cloud.BackupGroup
import com.taldafen.vault.HostActivity
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The backup rule no screen test takes: a contact is written into the vault as a vCard. */
@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    @Test
    fun contactIsBackedUpAsVcard() {
        val app = RuntimeEnvironment.getApplication()
        // people is a shared companion list, so contacts left by earlier tests are cleared first.
        FakeContactsProvider.people.clear()
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        FakeContactsProvider.people.add(Triple(7L, "张三", "13800000000"))
        // Without this grant the pick list could not read contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        VaultApp.splashDone = true
        val vm = ViewModelProvider.create(Robolectric.buildActivity(HostActivity::class.java).setup().get())[DeskViewModel::class]

        vm.openPick(BackupGroup.Contacts)
        idleUntil { !vm.pick.value.loading }
        // single fails unless exactly one entry has that display name; the entry's source path is
        // what togglePick selects.
        vm.togglePick(vm.pick.value.files.single { it.displayName == "张三.vcf" }.sourcePath)
        vm.startBackupSelected()
        vm.awaitTransfer()

        vm.openBackedBrowse(BackupGroup.Contacts)
        idleUntil { !vm.backedBrowse.value.loading }
        // The browse list must hold exactly one file, the vCard just written.
        val vcf = File(vm.backedBrowse.value.files.single().absolutePath)
        assertTrue(vcf.readText().contains("FN:张三"))
        assertTrue(vcf.readText().contains("TEL:13800000000"))
    }
}
