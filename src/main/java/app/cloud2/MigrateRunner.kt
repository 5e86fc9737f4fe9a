/*
 * Migrates the files selected for one backup, publishing each stage to the view model's migrate
 * progress state. With LAN host, token and port set, it downloads every path into a cache staging
 * folder, swaps that folder in as the vault's backup folder and writes a fresh meta.json.
 * Otherwise it only sums the sizes of matching files already in the vault. Any exception publishes
 * a failed state, waits, then calls onFinished; success clears the pending request, publishes the
 * full state, refreshes and then calls onFinished.
 */
package app.cloud2

import android.app.Application
import app.backup.transfer.BackupNetUtils
import app.backup.transfer.ByteFormat
import app.cloud.BackupEntry
import app.cloud.BackupMeta
import app.cloud.MigrateProgress
import app.cloud.MigrateSession
import com.taldafen.vault.ui.DeskViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 迁移执行器：按选中项下载文件或统计本地文件大小，写入 meta 并更新进度。 */
internal class MigrateRunner(
    private val viewModel: DeskViewModel,
    private val relativePaths: List<String>,
    private val backupId: String,
    private val migrateRequest: MigrateSession,
    private val onFinished: () -> Unit,
    private val migrateInfo: BackupMeta?
) {
    suspend fun run() {
        val detail = viewModel._migrateDetail.value
        // Only listed files whose path was requested add to the expected size; a requested path
        // absent from the list adds nothing here but still counts in totalCount.
        val selectedItems = detail.files.filter { it.relativePath in relativePaths.toSet() }
        val totalExpectedBytes = selectedItems.sumOf { it.sizeBytes }
        // Keeps the expected total at least 1, so a selection whose sizes sum to 0 reports 1.
        val totalExpected = maxOf(totalExpectedBytes, 1)
        val totalCount = relativePaths.size.coerceAtLeast(1)
        val logs = arrayListOf<String>()
        logs += "${viewModel.timeNow()} 开始迁移文件，共 $totalCount 项"
        // Two slots per item, capped at 120: 10 items give 20, while 80 items give 120.
        val cap = (totalCount * 2).coerceAtMost(120)
        viewModel._migrateProgress.value = MigrateProgress(
            0, 1, totalCount, 0, totalExpected, backupId, cap, logs.toList(), emptySet()
        )

        val lanHost = migrateRequest.lanHost
        val lanToken = migrateRequest.lanToken
        val lanPort = migrateRequest.lanPort
        // LAN is used only when all three values are usable; a port of 0 falls back to the local
        // branch.
        val usingLan = !lanHost.isNullOrBlank() && !lanToken.isNullOrBlank() && lanPort > 0

        val copiedBytes = try {
            withContext(Dispatchers.IO) {
                val dest = viewModel.repo.vaultDir()
                var total = 0L
                if (relativePaths.isNotEmpty()) {
                    if (usingLan) {
                        val targetDir = File(dest, backupId)
                        // Files arrive in a staging folder, so a failed download leaves an earlier
                        // copy of the backup as it was; a cancelled run stops before the next file.
                        val stagingDir = File(viewModel.getApplication<Application>().cacheDir, "migrate/$backupId")
                        // Clearing first drops files left by an earlier attempt on the same
                        // backupId.
                        stagingDir.deleteRecursively()
                        stagingDir.mkdirs()
                        relativePaths.forEach { rel ->
                            ensureActive()
                            // The running total is the sum of what downloadFile returns for each
                            // path.
                            total += BackupNetUtils.downloadFile(lanHost!!, lanPort, lanToken!!, backupId, rel, stagingDir)
                        }
                        // Clearing the target keeps files from an earlier run out of the category
                        // counts and sizes.
                        if (targetDir.exists()) targetDir.deleteRecursively()
                        // A failed rename throws here, so the run ends in the failure state below.
                        check(stagingDir.renameTo(targetDir)) { "无法写入 $backupId" }
                        // meta.json 为可选，不参与 totalCount/进度统计
                        runCatching {
                            BackupNetUtils.downloadFile(lanHost!!, lanPort, lanToken!!, backupId, "meta.json", targetDir)
                        }
                        // 按分类统计数量和体积，写入 meta.json
                        val fileCategoriesIndex = LinkedHashMap<String, BackupEntry>()
                        // The key is the folder part of each path, so top-level files get the
                        // blank key and are left out of the categories. For "img/a.jpg",
                        // "img/b.jpg" and "c.txt", "img" gets count 2, while total_files is 3.
                        relativePaths.groupBy { it.substringBeforeLast('/', "") }.forEach { (group, files) ->
                            if (!group.isBlank()) {
                                // A path that is not a regular file counts as 0 bytes.
                                val totalSize = files.sumOf { File(targetDir, it).takeIf(File::isFile)?.length() ?: 0L }
                                // Bytes become megabytes over 1048576, so 3145728 bytes gives 3.0.
                                fileCategoriesIndex[group] = BackupEntry(count = files.size, sizeMb = totalSize.toDouble() / (1024.0 * 1024.0))
                            }
                        }
                        val totalFiles = relativePaths.size
                        // Only categorised files add to this total, so top-level files add no
                        // size.
                        val totalSizeMb = fileCategoriesIndex.values.sumOf { it.sizeMb }
                        val json = JSONObject()
                            .put("backup_id", migrateInfo?.backupId ?: targetDir.name)
                            .put("created_at", migrateInfo?.createdAt ?: "")
                            .put("type", "migrated")
                            .put("total_files", totalFiles)
                            .put("total_size_mb", totalSizeMb)
                            .put("duration_seconds", migrateInfo?.durationSeconds ?: 0)
                            .put("cloud_synced", false)
                            .put("checksum", migrateInfo?.checksum ?: "")
                        val map = JSONObject()
                        fileCategoriesIndex.forEach { (k, entry) -> map.put(k, JSONObject().put("count", entry.count).put("size_mb", entry.sizeMb)) }
                        json.put("file_categories", map)
                        // This write replaces any meta.json fetched above.
                        File(targetDir, "meta.json").writeText(json.toString())
                    } else {
                        val srcDir = File(dest, backupId)
                        if (srcDir.isDirectory) {
                            relativePaths.forEach { rel ->
                                val src = BackupNetUtils.resolveSafeFile(srcDir, rel) ?: return@forEach
                                total += src.length()
                            }
                        }
                    }
                }
                total
            }
        } catch (e: Exception) {
            logs += "${viewModel.timeNow()} 失败：${e.message}"
            viewModel._migrateProgress.value = MigrateProgress(
                0, 0, totalCount, 0, totalExpected, "失败", 0, logs.toList(), emptySet()
            )
            // The pause keeps the failed state visible before onFinished runs.
            delay(800)
            onFinished()
            return
        }
        // The pending request is cleared only after a successful run.
        viewModel.pendingFileMigrate = null
        logs += "${viewModel.timeNow()} 迁移完成 (${ByteFormat.format(copiedBytes)})"
        // Processed bytes never drop below the expected total: 500 copied against 800 expected
        // reports 800.
        val processedBytes = maxOf(copiedBytes, totalExpected)
        viewModel._migrateProgress.value = MigrateProgress(
            100, totalCount, totalCount, processedBytes, totalExpected, "完成", 0, logs.toList(), (0 until totalCount).toSet()
        )
        delay(400)
        viewModel.refreshAll()
        onFinished()
    }

}
