package core

import android.Manifest
import android.app.Application
import android.provider.ContactsContract
import android.provider.MediaStore
import app.cloud.BackupGroup
import app.cloud.FileCategory
import com.taldafen.vault.ui.DeskViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    private lateinit var app: Application
    private lateinit var vm: DeskViewModel

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install(app)
        FakeContactsProvider.people.clear()
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        vm = DeskViewModel(app)
    }

    private fun seedPhotos() {
        FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", ByteArray(3000) { 1 }, "image/jpeg")
        FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cat.png", ByteArray(2000) { 2 }, "image/png")
        FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "tree.jpg", ByteArray(1000) { 3 }, "image/jpeg")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    private fun backUp(group: BackupGroup, vararg names: String) {
        vm.openPick(group)
        idleUntil { !vm.pick.value.loading }
        vm.pick.value.files.filter { it.displayName in names }.forEach { vm.togglePick(it.sourcePath) }
        vm.startBackupSelected()
        vm.awaitTransfer()
    }

    @Test
    fun pickedPhotosAreBackedUpListedAndCounted() {
        seedPhotos()
        backUp(BackupGroup.Images, "beach.jpg", "cat.png")

        assertEquals(2, vm.transfer.value.successCount)
        assertEquals(5000L, vm.transfer.value.successBytes)
        vm.openBackedBrowse(BackupGroup.Images)
        idleUntil { !vm.backedBrowse.value.loading }
        assertEquals(setOf("beach.jpg", "cat.png"), vm.backedBrowse.value.files.map { it.displayName }.toSet())
        assertEquals(2, vm.categoryStats.value.first { it.category == FileCategory.Images }.count)
        assertEquals(2, vm.backedCount(BackupGroup.Images))
        assertEquals(1, vm.storage.value.backupCount)
        // The pick list now marks them as already backed.
        vm.reloadPickFiles()
        idleUntil { !vm.pick.value.loading }
        assertEquals(listOf("beach.jpg", "cat.png"), vm.pick.value.files.filter { it.alreadyBacked }.map { it.displayName }.sorted())
    }

    @Test
    fun restoringABackedPhotoWritesItToThePicturesCollection() {
        seedPhotos()
        backUp(BackupGroup.Images, "cat.png")
        vm.openBackedBrowse(BackupGroup.Images)
        idleUntil { !vm.backedBrowse.value.loading }
        vm.toggleBackedSelect(vm.backedBrowse.value.files.single().absolutePath)

        vm.restoreSelectedBacked()
        vm.awaitTransfer()

        val restored = FakeMediaProvider.rows.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, restored.collection)
        assertTrue(restored.name, restored.name.endsWith("cat.png"))
        assertEquals(2000L, restored.file.length())
        assertEquals(1, vm.transfer.value.successCount)
    }

    @Test
    fun deletingSelectedBackedFilesRemovesThemFromTheVault() {
        seedPhotos()
        backUp(BackupGroup.Images, "beach.jpg", "tree.jpg")
        vm.openBackedBrowse(BackupGroup.Images)
        idleUntil { !vm.backedBrowse.value.loading }
        val beach = vm.backedBrowse.value.files.first { it.displayName == "beach.jpg" }
        vm.toggleBackedSelect(beach.absolutePath)

        vm.deleteSelectedBacked()
        idleUntil { vm.backedBrowse.value.files.size == 1 }

        assertFalse(File(beach.absolutePath).exists())
        assertEquals("tree.jpg", vm.backedBrowse.value.files.single().displayName)
    }

    @Test
    fun contactIsBackedUpAsVcard() {
        FakeContactsProvider.people.add(Triple(7L, "张三", "13800000000"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        backUp(BackupGroup.Contacts, "张三.vcf")

        vm.openBackedBrowse(BackupGroup.Contacts)
        idleUntil { !vm.backedBrowse.value.loading }
        val vcf = File(vm.backedBrowse.value.files.single().absolutePath)
        assertTrue(vcf.readText().contains("FN:张三"))
        assertTrue(vcf.readText().contains("TEL:13800000000"))
    }

    @Test
    fun clearAllEmptiesTheVault() {
        seedPhotos()
        backUp(BackupGroup.Images, "beach.jpg")
        vm.clearAllBackups()
        idleUntil { vm.storage.value.backupCount == 0 }
        assertEquals(0, vm.backedCount(BackupGroup.Images))
        assertEquals("暂无备份", vm.home.value.lastBackupLabel)
    }

    @Test
    fun withoutPermissionThePickListStaysEmpty() {
        FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", ByteArray(10), "image/jpeg")
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        vm.openPick(BackupGroup.Images)
        assertFalse(vm.pick.value.loading)
        assertTrue(vm.pick.value.files.isEmpty())
    }

    @Test
    fun backingUpNothingAsksToSelectFirst() {
        seedPhotos()
        vm.openPick(BackupGroup.Images)
        idleUntil { !vm.pick.value.loading }
        vm.startBackupSelected()
        assertEquals("请先选择要备份的文件", vm.pick.value.error)
        assertFalse(vm.transfer.value.running)
    }
}
