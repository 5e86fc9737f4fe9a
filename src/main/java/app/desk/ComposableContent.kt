/*
 * Packs several screen pieces behind one (Composer, Int) function: the stored mode picks a
 * composable, and arg0 and arg1 are cast to its two parameters. Mode 3 draws PrivateSpaceScreen,
 * modes 1 and 2 draw the backed and pending preview dialogs with a () -> Unit callback, mode 4
 * draws a TransferIconBox and mode 0 draws a HintRow. The content lambda runs directly in the
 * caller's composer with the recorded changed value, so the flags passed to invoke are ignored.
 */
package app.desk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import app.cloud.BackedFileItem
import app.cloud.PendingFile
import com.taldafen.vault.ui.privatevault.PrivateSpaceViewModel
import app.ads.BackedPreviewDialog
import app.ads.PendingPreviewDialog
import app.privatespace.PrivateSpaceScreen

/**
 * arg0 and arg1 must have the types the mode casts them to; any mode other than 0 to 4 renders
 * SplashLoadingBar.
 */
class ComposableContent(
    private val changed: Int,
    private val arg0: Any?,
    private val mode: Int,
    private val arg1: Any?,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Runs the selected composable in the caller's composer with the recorded changed flags
        val content: @Composable () -> Unit = {
            when (mode) {
                3 -> {
                    @Suppress("UNCHECKED_CAST")
                    PrivateSpaceScreen(arg0 as PrivateSpaceViewModel, arg1 as Modifier)
                }
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    BackedPreviewDialog(arg0 as BackedFileItem, arg1 as () -> Unit)
                }
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    PendingPreviewDialog(arg0 as PendingFile, arg1 as () -> Unit)
                }
                4 -> ui.transfer.TransferIconBox(arg0 as ImageVector, arg1 as Brush)
                0 -> HintRow(arg0 as ImageVector, arg1 as String)
                else -> buttonrow.SplashLoadingBar(
                    arg0 as buttonrow.SplashLoadingState,
                    arg1 as Modifier
                )
            }
        }
        // The casts sit inside the lambda, so a wrong argument type fails during composition
        // rather than at construction.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed or 1)
    }
}
