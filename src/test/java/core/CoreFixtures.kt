/*
 * Gives the tests a media store and a contacts store that answer from in-memory lists, plus
 * helpers that wait on the view model. Both providers keep their rows in companion lists, so a
 * test seeds them directly and the registered provider instance reads the same data. Media rows
 * carry real files, so reads through openFile, and writes through insert followed by openFile,
 * behave like disk. idleUntil drives the main looper in short virtual steps with short real sleeps
 * until a condition holds, and the two DeskViewModel extensions build on it.
 */
package core

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.MediaStore
import android.content.Context
import app.cloud.BackupGroup
import com.taldafen.vault.ui.DeskViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test-only media store: seeded rows with real files, and inserts that land in files too. */
class FakeMediaProvider : ContentProvider() {
    class Row(val id: Long, val collection: Uri, val name: String, val file: File, val mime: String)

    companion object {
        val rows = mutableListOf<Row>()
        /**
         * Changed only by seed and reset, so ids keep rising across seeds and inserts, and each
         * content URI names one row.
         */
        private var nextId = 1L
        lateinit var dir: File

        fun seed(collection: Uri, name: String, bytes: ByteArray, mime: String): Uri {
            // The first seed of "a.jpg" after reset writes the file "seed_1_a.jpg" and returns the
            // collection URI with "/1" appended.
            val f = File(dir, "seed_${nextId}_$name").apply { writeBytes(bytes) }
            val row = Row(nextId++, collection, name, f, mime)
            rows.add(row)
            return ContentUris.withAppendedId(collection, row.id)
        }

        /**
         * Clears rows and restarts ids at 1. The directory is created if missing, but files from
         * earlier runs stay in it.
         */
        fun reset(d: File) { rows.clear(); nextId = 1; dir = d.apply { mkdirs() } }

        /** An empty store in [app]'s cache, registered as MediaStore. */
        fun install(app: Context) {
            reset(File(app.cacheDir, "media"))
            Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        }
    }

    override fun onCreate() = true

    /**
     * Matches by the full item URI; throws NoSuchElementException when no row has it.
     */
    private fun rowOf(uri: Uri) = rows.first { ContentUris.withAppendedId(it.collection, it.id) == uri }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With no projection, the cursor has only id and display name.
        val cols = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME)
        val c = MatrixCursor(cols)
        // A collection URI lists every row of that collection; an item URI lists just its own row.
        val list = rows.filter { it.collection == uri || ContentUris.withAppendedId(it.collection, it.id) == uri }
        for (r in list) c.addRow(cols.map { col ->
            when (col) {
                MediaStore.MediaColumns._ID -> r.id
                MediaStore.MediaColumns.DISPLAY_NAME -> r.name
                MediaStore.MediaColumns.SIZE -> r.file.length()
                MediaStore.MediaColumns.MIME_TYPE -> r.mime
                // File times are in milliseconds and MediaStore dates in seconds, hence the
                // division.
                MediaStore.MediaColumns.DATE_MODIFIED -> r.file.lastModified() / 1000
                else -> null
            }
        })
        return c
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val name = values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        val path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
        // Path and name become one name with slashes turned into underscores. For example, path
        // "Pictures/X" and name "cat.png" give "Pictures_X_cat.png", and a null path gives
        // "null_cat.png". The file starts empty, and the caller fills it through openFile.
        return seed(uri, "$path/$name".replace('/', '_'), ByteArray(0), values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(rowOf(uri).file, ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Test-only contacts: one table of (id, name, phone). */
class FakeContactsProvider : ContentProvider() {
    companion object {
        val people = mutableListOf<Triple<Long, String, String>>()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Callers must pass a projection; null throws here.
        val cols = projection!!
        val c = MatrixCursor(cols)
        val phones = uri == ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val list = when {
            // Phone rows are filtered by the contact id in the first selection argument; with no
            // arguments, every person is returned.
            phones -> people.filter { args == null || it.first.toString() == args[0] }
            uri == ContactsContract.Contacts.CONTENT_URI -> people
            else -> people.filter { it.first == ContentUris.parseId(uri) }
        }
        for (p in list) c.addRow(cols.map { col ->
            when (col) {
                ContactsContract.Contacts._ID -> p.first
                ContactsContract.Contacts.DISPLAY_NAME -> p.second
                ContactsContract.CommonDataKinds.Phone.NUMBER -> p.third
                else -> null
            }
        })
        return c
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Runs the main looper (viewModelScope) until [done], letting IO work proceed. */
fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
    // The deadline is in real time, not looper time, so a stalled background thread still ends the
    // wait.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Throws IllegalStateException with "timed out" once the deadline passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Advancing the looper clock by 50 ms runs delayed posts as well as ready ones. The short
        // sleep gives IO threads real time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** Waits for the paced transfer the model started to finish. */
fun DeskViewModel.awaitTransfer() = idleUntil { transfer.value.finished }

/** Backs up every photo the pick list finds, as the pick screen's select-all and back-up do. */
fun DeskViewModel.backUpAllImages() {
    // The steps mirror the pick screen: open the images list, wait for it to load, select all,
    // then back up and wait until the transfer reports finished.
    openPick(BackupGroup.Images)
    idleUntil { !pick.value.loading }
    selectAllPick(true)
    startBackupSelected()
    awaitTransfer()
}
