/*
 * Decides whether the app can read each BackupGroup's data and lists candidate files for a group.
 * hasPermissions checks the runtime permissions from getPermissionsForGroup, except for Files on
 * Android 11 and later, where it asks Environment for all-files access. findFiles reads
 * MediaStore, walks external storage or reads contacts. It flags an entry as backed up when
 * BackupManager holds a record with the same display name and byte size, and it does not check
 * permissions itself.
 */
package app.backup.transfer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.cloud.BackupGroup
import android.content.ContentUris
import android.provider.ContactsContract
import android.provider.MediaStore
import app.cloud.BackupManager
import app.cloud.FileCategory
import app.cloud.PendingFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PermissionChecker {
    fun hasPermissions(context: Context, group: BackupGroup): Boolean {
        // All-files access is not a runtime permission that checkSelfPermission can report, so
        // getPermissionsForGroup returns nothing for Files here. Without this return, the empty
        // array would yield true.
        if (group == BackupGroup.Files && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        }

        val requiredPermissions = getPermissionsForGroup(group)
        // A shortcut for ChatTexts: all on an empty array is true anyway.
        if (requiredPermissions.isEmpty()) {
            return true
        }

        // For Images on API 33, only READ_MEDIA_IMAGES is checked.
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun getPermissionsForGroup(group: BackupGroup): Array<String> {
        // There is no else branch, so each new BackupGroup must be handled here for the code to
        // compile.
        return when (group) {
            BackupGroup.ChatTexts -> emptyArray()
            BackupGroup.Files -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    emptyArray() // Handled by isExternalStorageManager
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Images -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Videos -> {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Audios -> {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            BackupGroup.Contacts -> arrayOf(Manifest.permission.READ_CONTACTS)
        }
    }

    /** 列出本机可备份的文件：媒体库中的图片/视频/音频、存储中的文档与压缩包、通讯录联系人 */
    fun findFiles(context: Context, group: BackupGroup): List<PendingFile> {
        val repo = BackupManager.getInstance(context)
        // Becomes a set of name-size pairs, so photo.jpg of 2048 bytes counts as backed only if a
        // record has both that name and 2048.
        val backed = repo.findBackedFiles(Int.MAX_VALUE, group.categories).map { it.displayName to it.sizeBytes }.toSet()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // sub defaults to the yyyy-MM-dd day of dateMs, and contacts pass phone numbers instead.
        fun pending(path: String, name: String, cat: FileCategory, size: Long, mime: String, dateMs: Long, sub: String? = null) =
            PendingFile(path, name, cat, size, mime, sub ?: day.format(Date(dateMs)), (name to size) in backed, dateMs)
        return when (group) {
            BackupGroup.Images, BackupGroup.Videos, BackupGroup.Audios -> {
                val collection = when (group) {
                    BackupGroup.Images -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    BackupGroup.Videos -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val cols = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED)
                // Rows come newest first. A null cursor gives an empty list, and use closes the
                // cursor.
                context.contentResolver.query(collection, cols, null, null, "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")?.use { c ->
                    buildList {
                        while (c.moveToNext()) {
                            // Indices follow cols: 0 _ID, 1 DISPLAY_NAME, 2 SIZE, 3 MIME_TYPE, 4
                            // DATE_MODIFIED.
                            val uri = ContentUris.withAppendedId(collection, c.getLong(0))
                            // A null name falls back to the row id. DATE_MODIFIED is in seconds,
                            // so 60 becomes 60000 ms.
                            add(pending(uri.toString(), c.getString(1) ?: "${c.getLong(0)}", group.categories.first(), c.getLong(2),
                                c.getString(3) ?: "", c.getLong(4) * 1000))
                        }
                    }
                } ?: emptyList()
            }
            BackupGroup.Files -> {
                @Suppress("DEPRECATION")
                val root = Environment.getExternalStorageDirectory()
                // onEnter prunes dot-named and Android directories at any depth but never the
                // root, and hidden files inside kept directories still pass.
                root.walkTopDown()
                    .onEnter { it == root || !(it.name.startsWith(".") || it.name == "Android") }
                    .filter { it.isFile }
                    .mapNotNull { f ->
                        val cat = BackupManager.categoryOf(f.name, null)
                        // A Documents file Report.PDF is kept as pdf, while a Documents file
                        // ending in odt is dropped.
                        val doc = cat == FileCategory.Archives ||
                            (cat == FileCategory.Documents && f.extension.lowercase() in DOC_EXTENSIONS)
                        if (doc) pending(f.absolutePath, f.name, cat, f.length(), "", f.lastModified()) else null
                    }
                    .sortedByDescending { it.dateMs }
                    .toList()
            }
            BackupGroup.Contacts -> {
                context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    arrayOf(ContactsContract.Contacts._ID), null, null, null)?.use { c ->
                    buildList {
                        while (c.moveToNext()) {
                            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0))
                            // Contacts whose vCard lookup returns null are skipped.
                            val (name, vcf) = repo.contactVcard(uri) ?: continue
                            // Only lines starting exactly with TEL: count, so TEL:123 and TEL:456
                            // give 123、456.
                            val tel = vcf.lines().filter { it.startsWith("TEL:") }.joinToString("、") { it.removePrefix("TEL:") }
                            // Size is the vCard's UTF-8 byte length, and the zero dateMs is never
                            // formatted because sub is given.
                            add(pending(uri.toString(), "$name.vcf", FileCategory.Contacts, vcf.toByteArray().size.toLong(),
                                "text/x-vcard", 0L, tel))
                        }
                    }
                } ?: emptyList()
            }
            BackupGroup.ChatTexts -> emptyList()
        }
    }

    private val DOC_EXTENSIONS = setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "wps", "csv", "rtf", "md")
}
