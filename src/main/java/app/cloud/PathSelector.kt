/*
 * Packs thirteen one-argument functions over files, strings, numbers and MigrateRemoteFile items
 * into one class, with the selector fixed at construction choosing the branch of invoke. The
 * companion holds one shared instance per selector, each usable wherever a Function1 is expected.
 * Every branch casts its argument to the type it needs, so the wrong type throws
 * ClassCastException.
 */
package app.cloud

import java.io.File
import kotlin.jvm.internal.Lambda

class PathSelector(arity: Int, private val selector: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    companion object {
        val dataFileFilter: PathSelector = PathSelector(1, 0)
        val trimmer: PathSelector = PathSelector(1, 1)
        val regularFileFilter: PathSelector = PathSelector(1, 2)
        val zipFilter: PathSelector = PathSelector(1, 3)
        val plainFileFilter: PathSelector = PathSelector(1, 4)
        val backupFileFilter: PathSelector = PathSelector(1, 5)
        val categoryOrdinal: PathSelector = PathSelector(1, 6)
        val lowerCaseName: PathSelector = PathSelector(1, 7)
        val fileOnlyFilter: PathSelector = PathSelector(1, 8)
        val hexFormatter: PathSelector = PathSelector(1, 9)
        val checksumlessFileFilter: PathSelector = PathSelector(1, 10)
        val hexByteFormatter: PathSelector = PathSelector(1, 11)
        val fallbackFileFilter: PathSelector = PathSelector(1, 12)
    }

    override fun invoke(value: Any?): Any {
        return when (selector) {
            0 -> {
                val file = value as File
                // Passes regular files other than meta.json and checksum.md5, and directories fail
                // the isFile test.
                val isDataFile = file.isFile && file.name != "meta.json" && file.name != "checksum.md5"
                isDataFile
            }
            1 -> {
                val str = value as String
                str.trim()
            }
            2 -> {
                val file = value as File
                file.isFile
            }
            3 -> {
                val file = value as File
                file.isFile && file.name.endsWith(".zip", ignoreCase = true)
            }
            4 -> {
                val file = value as File
                file.isFile
            }
            5 -> {
                val file = value as File
                // Unlike selector 0, this branch has no isFile check, so a directory with any
                // other name passes.
                val isBackupFile = file.name != "meta.json" && file.name != "checksum.md5"
                isBackupFile
            }
            6 -> {
                val file = value as MigrateRemoteFile
                // Comparing by the ordinal follows FileCategory's declaration order.
                file.category.ordinal
            }
            7 -> {
                val file = value as MigrateRemoteFile
                // Comparing by the lowercased name ignores letter case.
                file.displayName.lowercase()
            }
            8 -> {
                val file = value as File
                file.isFile
            }
            9 -> {
                // Narrowing to Byte keeps the low eight bits, and %02x prints them unsigned with
                // two digits: 255 becomes -1 and then "ff", and 10 becomes "0a".
                val byte = (value as Number).toByte()
                "%02x".format(byte)
            }
            10 -> {
                val file = value as File
                // Only checksum.md5 is excluded here, so meta.json passes.
                file.isFile && file.name != "checksum.md5"
            }
            11 -> {
                val byte = (value as Number).toByte()
                "%02x".format(byte)
            }
            else -> {
                // Selector 12, and any value outside 0 to 11, lands here and applies the same test
                // as selector 0.
                val file = value as File
                val isFallback = file.isFile && file.name != "meta.json" && file.name != "checksum.md5"
                isFallback
            }
        }
    }
}
