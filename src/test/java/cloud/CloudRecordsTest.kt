/*
 * Robolectric tests of cloud backup. Photos are seeded into FakeMediaProvider, backed up through
 * the view model, and checked on CloudFileServer under the account token. They are then pulled
 * back, browsed by category and restored through the UI. backUpPhotos grants the image read
 * permission before backing up and clears the transfer state afterwards, so later transfer checks
 * start fresh.
 */
package cloud

import android.Manifest
import android.provider.MediaStore
import app.cloud.BackupGroup
import app.cloud.BackupManager
import cloudserver.CloudFileServer
import core.FakeMediaProvider
import core.awaitTransfer
import core.backUpAllImages
import core.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Upload backups, pull them from the cloud, browse a category, restore. */
@RunWith(RobolectricTestRunner::class)
class CloudRecordsTest : CloudTestBase() {

    private fun backUpPhotos(vararg names: String) {
        // Photo i gets 1000*(i+1) bytes, each equal to i. The second photo is therefore 2000
        // bytes, which the restore check relies on.
        names.forEachIndexed { i, n ->
            FakeMediaProvider.seed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n, ByteArray(1000 * (i + 1)) { i.toByte() }, "image/jpeg")
        }
        // The permission is granted before backUpAllImages, which reads images from the media
        // store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val vm = model()
        vm.backUpAllImages()
        vm.clearTransfer()
        settle()
    }

    @Test
    fun uploadedBackupsArePulledBackBrowsedAndOneIsRestored() {
        val token = signedIn("ada", "pw")
        backUpPhotos("beach.jpg", "cat.png")
        // The backup went up to the cloud under the account's ticket.
        assertEquals(listOf("images__beach.jpg", "images__cat.png"), CloudFileServer.filesOf(token).map { it.name })
        // Both photos end up in a single backup record, which is marked synced.
        assertTrue(BackupManager.getInstance(app).loadBackups().single().meta.cloudSynced)

        // A clean phone: no local backups, nothing pulled yet.
        BackupManager.getInstance(app).clearAll()
        File(app.filesDir, "cloud_pull").deleteRecursively()

        tap("云端备份记录")
        assertTrue(texts().toString(), has("云端记录"))
        tap("从云端拉取")
        // Waits for the pulled file count; after a pull, the button reads 重新拉取.
        waitFor("共 2 个文件")
        assertTrue(has("重新拉取"))

        tap("图片")
        waitFor("cat.png")
        assertTrue(texts().toString(), has("云端图片") && has("beach.jpg"))

        // A long press selects the item, and the header counts 1 of the 2 files.
        longPress("cat.png")
        assertTrue(texts().toString(), has("已选 1 / 2"))
        tap("恢复到手机")
        val vm = model()
        vm.awaitTransfer()
        assertEquals(1, vm.transfer.value.successCount)
        // It landed in the phone's pictures under its own name.
        val restored = FakeMediaProvider.rows.last()
        assertTrue(restored.name, restored.name.endsWith("cat.png") && restored.name.contains("Pictures"))
        // 2000 bytes matches cat.png, the second seeded photo.
        assertEquals(2000L, restored.file.length())
        // The selection is cleared once the restore is done.
        assertTrue(vm.cloudSpace.value.detailSelected.isEmpty())
    }

    @Test
    fun restoringWithNothingSelectedShowsTheHint() {
        signedIn("bob", "pw")
        val vm = model()
        vm.openCloudCategoryBrowse(BackupGroup.Images)
        // Waits for the category listing to finish loading before restoring with nothing selected.
        idleUntil { !vm.cloudSpace.value.detailLoading }
        vm.restoreSelectedCloudFiles("图片")
        idleUntil { vm.cloudSpace.value.error != null }
        assertEquals("请先选择要恢复的文件", vm.cloudSpace.value.error)
        // Only the error is set; no transfer was started.
        assertFalse(vm.transfer.value.running)
    }

    @Test
    fun pullingAnEmptyCloudShowsTheServerMessage() {
        signedIn("cat", "pw")
        tap("云端备份记录")
        tap("从云端拉取")
        waitFor("云端暂无备份，请先在首页备份")
        assertTrue(has("从云端拉取"))
    }

    @Test
    fun backupsAreNotUploadedWithoutAnAccount() {
        // Without a signedIn call, the backup stays local: there is one record, and it is not
        // cloud-synced.
        backUpPhotos("tree.jpg")
        assertEquals(1, BackupManager.getInstance(app).loadBackups().size)
        assertFalse(BackupManager.getInstance(app).loadBackups().single().meta.cloudSynced)
    }
}
