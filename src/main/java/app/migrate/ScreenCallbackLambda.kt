/*
 * Shows MigrateConfirmScreen with the given back and confirm actions, and turns its detail
 * callback into navigation by the item's backupId.
 */
package app.migrate

import androidx.compose.runtime.Composable
import app.nav.NavigateMigrateDetail
import app.nav.NavigateMigrateProgress
import app.nav.NavigateToRouteAction
import com.taldafen.vault.ui.DeskViewModel

@Composable
fun ScreenCallbackLambda(
    viewModel: DeskViewModel,
    onBack: NavigateToRouteAction,
    onConfirm: NavigateMigrateProgress,
    onOpenDetail: NavigateMigrateDetail
) {
    return MigrateConfirmScreen(viewModel, onBack, onConfirm) { onOpenDetail(it.backupId) }
}
