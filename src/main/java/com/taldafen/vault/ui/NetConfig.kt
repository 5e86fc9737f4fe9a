/*
 * Wraps account login and cloud file operations for the UI. Login and registration post
 * credentials and, on success, store the returned ticket and account name in a private preferences
 * file; upload and pull use that ticket as the token. Cloud records are not listed from the server
 * but built from files already pulled into the local pull directory, grouped by backupId. Restore
 * copies those local files into a cache staging folder and hands each one to FileRestorer.
 */
package com.taldafen.vault.ui

import android.content.Context
import app.cloud.BackedFileItem
import app.cloud.BackupEntry
import app.cloud.BackupGroup
import app.cloud.BackupManager
import app.cloud.BackupMeta
import app.cloud.BackupRecord
import app.cloud.CloudFiles
import app.cloud.CloudSyncTask
import app.cloud.CloudUploadTask
import app.cloud.FileCategory
import app.cloud.FileRestorer
import app.cloud.MigrateRemoteFile
import app.cloud.postJson
import com.lorreria.adsdk.XzyAdManager
import org.json.JSONObject
import state.TransferProgress
import java.io.File
import java.util.Date

/** 账号（seat）与云端文件服务的调用入口 */
object NetConfig {
    /** 账号/云端调用的结果 */
    data class NetResult(val ok: Boolean, val message: String)

    /**
     * Always reads the application context's preferences, whatever context is passed in.
     */
    private fun signBox(ctx: Context) =
        ctx.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)

    /** 云端文件服务的 token：登录票据；没有票据时用持有者标识 */
    private fun tokenOf(ctx: Context, holder: String): String =
        (signBox(ctx).getString("ticket", "") ?: "").ifBlank { holder }

    /** 登录成功后票据与账号名写入 vault_sign_box */
    suspend fun loginLocal(ctx: Context, handle: String, secret: String): NetResult =
        seatIn(ctx, "/api/member/login", handle, secret, "登录失败")

    /** 注册成功即登录 */
    suspend fun registerLocal(ctx: Context, handle: String, secret: String): NetResult =
        seatIn(ctx, "/api/member/register", handle, secret, "注册失败")

    private suspend fun seatIn(ctx: Context, endpoint: String, handle: String, secret: String, fail: String): NetResult {
        val res = postJson(endpoint, true, fail, mapOf("username" to handle, "password" to secret))
        // Nothing is stored on failure, so any earlier ticket stays in place.
        if (res.passed) signBox(ctx).edit().putString("ticket", res.ticket).putString("handle", handle).apply()
        return NetResult(res.passed, res.note)
    }

    /** 拉取云端文件到本机 cloud_pull 目录 */
    suspend fun pullCloudFiles(ctx: Context, holder: String): NetResult =
        CloudSyncTask(tokenOf(ctx, holder), ctx).run().let { NetResult(it.ok, it.msg) }

    /**
     * 备份完成后上传到云端（仅云端模式且已登录）；成功后 meta.json 记为 cloud_synced。
     */
    suspend fun uploadBackup(ctx: Context, record: BackupRecord?): NetResult {
        // A missing ticket reads as an empty string, which stops the upload below.
        val ticket = signBox(ctx).getString("ticket", "") ?: ""
        // If the ad manager call throws, the switch counts as off.
        val adSwitch = runCatching { XzyAdManager.getInstance().isAdSwitch() }.getOrDefault(false)
        if (record == null || ticket.isBlank() || adSwitch) return NetResult(false, "未上传")
        val dir = File(record.dirPath)
        // Every regular file under the record's directory is uploaded, found by a top-down walk.
        val res = CloudUploadTask(dir.walkTopDown().filter { it.isFile }.toList(), ticket).run()
        // After a successful upload, meta.json gains cloud_synced true. If the file is missing or
        // malformed, the error is ignored and the result still reports success.
        if (res.ok) runCatching {
            val meta = File(dir, "meta.json")
            meta.writeText(JSONObject(meta.readText()).put("cloud_synced", true).toString())
        }
        return NetResult(res.ok, res.msg)
    }

    /** 已拉取的云端文件（全部分类） */
    private fun pulled(ctx: Context, categories: List<FileCategory> = FileCategory.entries): List<BackedFileItem> =
        CloudFiles.listCloudFiles(ctx, categories)

    private fun toRemote(ctx: Context, item: BackedFileItem): MigrateRemoteFile {
        // Paths are made relative to the pull directory with forward slashes, so
        // pull/abc/photo/a.jpg becomes abc/photo/a.jpg.
        val base = CloudFiles.getPullDir(ctx)
        return MigrateRemoteFile(
            File(item.absolutePath).relativeTo(base).invariantSeparatorsPath,
            item.displayName,
            item.sizeBytes,
            item.category,
            null,
            item.absolutePath,
            item.dateMs,
        )
    }

    /** 已拉取的云端文件按 backupId 归为记录 */
    fun fetchCloudRecords(ctx: Context, holder: String): List<BackupMeta> =
        pulled(ctx).groupBy { it.backupId }.map { (id, items) ->
            BackupMeta(
                id,
                BackupManager.getInstance(ctx).isoDateFormat.format(Date(items.maxOf { it.dateMs })),
                "cloud",
                items.size,
                items.sumOf { it.sizeBytes } / 1048576.0,
                0,
                true,
                items.groupBy { it.category.folder }
                    .mapValues { (_, l) -> BackupEntry(l.size, l.sumOf { it.sizeBytes } / 1048576.0) },
                "",
            )
        }

    /**
     * Lists one record's pulled files in remote form; files from other records are filtered out.
     */
    fun fetchRecordFiles(ctx: Context, holder: String, backupId: String): List<MigrateRemoteFile> =
        pulled(ctx).filter { it.backupId == backupId }.map { toRemote(ctx, it) }

    /**
     * Takes every pulled file in the group's categories, whatever its backupId.
     */
    fun fetchGroupFiles(ctx: Context, holder: String, group: BackupGroup): List<MigrateRemoteFile> =
        pulled(ctx, group.categories).map { toRemote(ctx, it) }

    /** 恢复若干份云端记录的全部文件，返回成功数 */
    fun restoreRecords(ctx: Context, holder: String, ids: Set<String>): Int {
        // One progress object collects results across all records, so successCount is the total
        // for all of them.
        val progress = TransferProgress()
        restoreFiles(ctx, holder, ids.flatMap { fetchRecordFiles(ctx, holder, it) }, progress)
        return progress.successCount
    }

    /**
     * 把拉取到本机的文件恢复到手机：先按分类目录、原文件名放一份临时副本，再交给 FileRestorer。
     */
    fun restoreFiles(ctx: Context, holder: String, files: List<MigrateRemoteFile>, progress: TransferProgress) {
        // The staging folder lives in the cache directory and is deleted after the loop.
        val stage = File(ctx.cacheDir, "cloud_restore")
        files.forEach { f ->
            val source = File(f.localAbsolutePath ?: return@forEach)
            // Each file is staged under its category folder and display name, as in
            // cloud_restore/<folder>/a.jpg; a same-named file from an earlier item is overwritten.
            val staged = File(File(stage, f.category.folder).apply { mkdirs() }, f.displayName)
            // A failed copy is swallowed, and the original pulled file is restored instead.
            runCatching { source.copyTo(staged, overwrite = true) }
            FileRestorer.restoreSingleToPhone(ctx, if (staged.isFile) staged else source, progress)
        }
        stage.deleteRecursively()
    }

    fun restoreRecord(ctx: Context, holder: String, backupId: String): Boolean {
        val files = fetchRecordFiles(ctx, holder, backupId)
        val progress = TransferProgress()
        restoreFiles(ctx, holder, files, progress)
        // An empty record returns false even though nothing failed.
        return files.isNotEmpty() && progress.failCount == 0
    }

    /** 云端没有删除接口：只删除本机拉取到的该记录文件 */
    fun deleteCloudRecord(ctx: Context, backupId: String): Boolean =
        pulled(ctx).filter { it.backupId == backupId }.all { File(it.absolutePath).delete() }
}
