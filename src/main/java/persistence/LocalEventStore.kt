package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import runtime.TransportContextInfo
import time.TimeSource
import transport.EventPriority

/** Reads a value from a cursor. */
interface CursorFunction<A, B> {
    fun apply(obj: A): B
}

/** A key / value metadata pair of a stored event. */
data class MetadataEntry(val key: String, val value: String)

class StoreConfig(val cleanUpAgeMs: Long)

/** The local SQLite store of telemetry events. */
class LocalEventStore(val clock: TimeSource, val config: StoreConfig, private val database: SQLiteDatabase) {
    fun getDatabase(): SQLiteDatabase = database

    companion object {
        /** Applies [function] to the cursor, then closes it. */
        fun <T> tryWithCursor(cursor: Cursor, function: CursorFunction<Cursor, T>): T =
            try {
                function.apply(cursor)
            } finally {
                cursor.close()
            }
    }
}

object CursorReaders {
    /** Rows of (_id, backend_name, priority, extras) as transport contexts. */
    @JvmField
    val ACTIVE_CONTEXTS = object : CursorFunction<Cursor, List<TransportContextInfo>> {
        override fun apply(obj: Cursor): List<TransportContextInfo> {
            val list = ArrayList<TransportContextInfo>()
            while (obj.moveToNext()) {
                list.add(TransportContextInfo(obj.getLong(0), obj.getString(1), EventPriority.entries[obj.getInt(2)],
                    if (obj.isNull(3)) null else obj.getBlob(3)))
            }
            return list
        }
    }
}
