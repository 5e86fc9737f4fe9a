package app.profile.pane

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.taldafen.vault.ui.DeskViewModel
import app.nav.NavigateToRouteAction
import app.nav.NavigateToAbout
import app.nav.NavigateToCloudRecords
import app.nav.NavigateToDownloadApp
import app.nav.NavigateToFeedback
import app.nav.NavigateToMigrateSwap
import app.nav.NavigateToReviseSecret
import app.nav.NavigateToSignDesk

/**
 * Holds every argument so the pane can be drawn later by calling this object with no parameters.
 * Arguments are passed to ProfilePane by position, so their order here must match its parameter
 * order.
 */
class DeskScreenLambda(private val viewModel: DeskViewModel, private val onOpenFolder: NavigateToRouteAction, private val onImport: NavigateToCloudRecords, private val onExport: NavigateToMigrateSwap, private val onDelete: NavigateToDownloadApp, private val onRename: NavigateToSignDesk, private val onSelect: () -> Unit, private val onSort: NavigateToReviseSecret, private val onShare: NavigateToFeedback, private val onBack: () -> Unit, private val onDismiss: () -> Unit, private val onConfirm: NavigateToAbout, private val modifier: Modifier) {
    /**
     * Each call forwards the values captured at construction.
     */
    @Composable
    operator fun invoke() = ProfilePane(viewModel, onOpenFolder, onImport, onExport, onDelete, onRename, onSelect, onSort, onShare, onBack, onDismiss, onConfirm, modifier)
}
