package app.migrate

import androidx.compose.runtime.Composable
import app.nav.NavigateMigrateDetail
import app.nav.NavigateMigrateProgress
import app.nav.NavigateToRouteAction
import com.taldafen.vault.ui.DeskViewModel

@Composable
fun ScreenCallbackLambda(
    viewModel: DeskViewModel,
    first: NavigateToRouteAction,
    second: NavigateMigrateProgress,
    third: NavigateMigrateDetail
) {
    // Passes the view model and all three navigation callbacks unchanged to the confirm screen.
    return MigrateConfirmScreen(viewModel, first, second) { third(it.backupId) }
}
