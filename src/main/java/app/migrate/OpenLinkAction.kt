/*
 * Opens a migrated file in another app. A non-blank local path is shared through a FileProvider
 * content URI with read permission granted; otherwise a non-blank preview URL is opened as a link.
 */
package app.migrate

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.ads.getMimeType
import app.cloud.MigrateRemoteFile
import java.io.File

fun openLinkAction(info: MigrateRemoteFile, context: Context, onComplete: () -> Unit) {
    // 打开失败时忽略异常，仍然回调 onComplete
    runCatching {
        val path = info.localAbsolutePath
        val url = info.previewUrl
        when {
            path != null && !path.isBlank() -> {
                val file = File(path)

                // The authority is built from the package name, so it has to match this app's
                // declared FileProvider.
                val authority = "${context.packageName}.fileprovider"
                val uri: Uri = FileProvider.getUriForFile(context, authority, file)

                val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, info.category.getMimeType())
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                context.startActivity(intent)
            }

            url != null && !url.isBlank() -> {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK allows starting the view from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
            }
        }
    }
    onComplete()
}
