/*
 * Wraps one of two composables, a file list or a full-screen PIN pad, in a single object that can
 * be called later with no arguments. Each secondary constructor packs its named arguments into
 * seven untyped slots plus a modifier, and fixes kind. invoke reads kind and casts every slot back
 * to the type that composable expects, so a slot holding the wrong type fails only when invoke
 * runs.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.privatespace.FullScreenPinPad

class ComposableInvoker(
    private val first: Any?,
    private val second: Any?,
    private val vector: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val function: Any?,
    private val function0: Any?,
    private val modifier: Modifier,
    private val kind: Int = 1,
) {
    constructor(
        title: String,
        hint: String,
        icon: ImageVector,
        pin: String,
        error: String,
        onDigit: (String) -> Unit,
        onBackspace: () -> Unit,
        modifier: Modifier,
    ) : this(title, hint, icon, pin, error, onDigit, onBackspace, modifier, 1)

    /**
     * Slots are filled in ListInterface's argument order, not this constructor's: onFileTap goes
     * to second and onCreateFolder to function, matching the casts under kind 0.
     */
    constructor(
        files: List<FileMeta>,
        onCreateFolder: (String) -> Unit,
        onFileTap: (FileMeta) -> Unit,
        selectedIds: Set<String>,
        onSelectFile: (String) -> Unit,
        onRenameFolder: (FileMeta, String) -> Unit,
        modifier: Modifier,
        onShareLink: ComposableLambda,
    ) : this(files, onFileTap, onSelectFile, selectedIds, onRenameFolder, onCreateFolder, onShareLink, modifier, 0)

    @Composable
    operator fun invoke() {
        // Only 0 selects the list; 1 (the default) and any other value show the PIN pad.
        when (kind) {
            0 -> ListInterface(
                files = first as List<FileMeta>,
                onFileTap = second as (FileMeta) -> Unit,
                onSelectFile = vector as (String) -> Unit,
                selectedIds = third as Set<String>,
                onRenameFolder = fourth as (FileMeta, String) -> Unit,
                onCreateFolder = function as (String) -> Unit,
                modifier = modifier,
                onShareLink = function0 as ComposableLambda,
            )

            else -> FullScreenPinPad(
                title = first as String,
                hint = second as String,
                icon = vector as ImageVector,
                pin = third as String,
                error = fourth as String,
                onDigit = function as (String) -> Unit,
                onBackspace = function0 as () -> Unit,
                modifier = modifier,
            )
        }
    }
}
