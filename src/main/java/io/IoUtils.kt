/*
 * Holds two settable globals, both null until assigned, and reads a Reader to its end, copying
 * chunks until read returns -1.
 */
package io

import android.content.Context
import java.io.Reader
import java.io.StringWriter

object IoUtils {
    var appContext: Context? = null
    var enabled: Boolean? = null

    fun readAll(reader: Reader): String {
        val sb = StringWriter()
        val buf = CharArray(DEFAULT_BUFFER_SIZE)
        var n = reader.read(buf)
        while (n >= 0) {
            sb.write(buf, 0, n)
            n = reader.read(buf)
        }
        return sb.toString()
    }
}
