/*
 * Bundles a desk view model, the profile screen's navigation and action callbacks and a modifier
 * into one object, so the profile pane can be rendered later by invoking it inside composition.
 */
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

class DeskScreenLambda(private val viewModel: DeskViewModel, private val onFetchCloud: NavigateToRouteAction, private val onFetchLocal: NavigateToCloudRecords, private val onMigrateSwap: NavigateToMigrateSwap, private val onDownloadApp: NavigateToDownloadApp, private val onSignDesk: NavigateToSignDesk, private val onSignOut: () -> Unit, private val onReviseSecret: NavigateToReviseSecret, private val onFeedback: NavigateToFeedback, private val onPrivacy: () -> Unit, private val onAgreement: () -> Unit, private val onAbout: NavigateToAbout, private val modifier: Modifier) {
    /**
     * Must run inside a composable. It passes every stored value to ProfilePane by position, in
     * constructor order. onSignOut, onPrivacy and onAgreement share the type () -> Unit, so
     * reordering them would swap them without any compile error.
     */
    @Composable
    operator fun invoke() = ProfilePane(viewModel, onFetchCloud, onFetchLocal, onMigrateSwap, onDownloadApp, onSignDesk, onSignOut, onReviseSecret, onFeedback, onPrivacy, onAgreement, onAbout, modifier)
}
