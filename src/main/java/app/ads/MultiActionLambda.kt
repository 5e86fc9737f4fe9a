/*
 * Opens a private-space file in an external viewer through a FileProvider content uri, with read
 * permission granted to that viewer.
 */
package app.ads

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.cloud.PrivateVaultItem
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel

/**
 * Tile tap of the private-space grid for items that are not previewed in the app (videos): opens
 * the stored copy in another app. first must be the PrivateSpaceViewModel; kind, second and third
 * are never read.
 */
class MultiActionLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (PrivateVaultItem, Context, Boolean) -> Unit {
    override fun invoke(item: PrivateVaultItem, context: Context, isVideo: Boolean) {
        // A first of any other type throws ClassCastException here, outside runCatching.
        val file = (first as PrivateSpaceViewModel).fileFor(item)
        // 没有可打开的应用时忽略。
        runCatching {
            // The authority must match the FileProvider declared for the app. A file outside its
            // configured paths throws, and runCatching swallows the error.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val type = item.mimeType.ifBlank { if (isVideo) "video/*" else "image/*" }
            context.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
            )
        }
    }
}
