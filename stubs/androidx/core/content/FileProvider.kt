// STAND-IN for androidx.core.content.FileProvider: the content uri naming a file under an authority.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

open class FileProvider {
    companion object {
        /**
         * Any file maps here, while androidx throws for a file outside its configured paths.
         */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri =
            Uri.Builder().scheme("content").authority(authority).path("root" + file.canonicalPath).build()
    }
}
