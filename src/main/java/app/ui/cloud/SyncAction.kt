package app.ui.cloud

import com.taldafen.vault.ui.DeskViewModel

/** Click handler that pulls the latest data from the cloud. */
internal fun pullCloudAction(viewModel: DeskViewModel): () -> Unit = { viewModel.pullCloudData() }

/** Click handler that signs out of the cloud account. */
internal fun signOutAction(viewModel: DeskViewModel): () -> Unit = { viewModel.signOut() }
