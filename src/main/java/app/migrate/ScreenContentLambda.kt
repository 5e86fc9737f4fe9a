/*
 * Picks a migration screen by kind: 0 the QR generator, 1 the done screen, 2 the scanner, anything
 * else the transfer progress screen. first and second are untyped and cast to the navigation
 * actions each screen expects.
 */
package app.migrate

import androidx.compose.runtime.Composable
import app.nav.BackStackAction
import app.nav.NavigateDownloadApp
import app.nav.NavigateToRouteAction
import com.taldafen.vault.ui.DeskViewModel
import ui.transfer.TransferProgressScreen

@Composable
fun ScreenContentLambda(
    kind: Int,
    viewModel: DeskViewModel,
    first: Any,
    second: Any
) {
    // A mismatched argument fails its cast with ClassCastException.
    return when (kind) {
        0 -> GenerateQrScreen(
            viewModel,
            first as BackStackAction,
            second as NavigateDownloadApp
        )

        1 -> MigrateDoneScreen(
            viewModel,
            first as NavigateToRouteAction,
            second as NavigateToRouteAction
        )

        2 -> ScanMigrateScreen(
            viewModel,
            first as BackStackAction,
            second as BackStackAction
        )

        else -> TransferProgressScreen(
            viewModel,
            first as BackStackAction,
            second as BackStackAction
        )
    }
}
