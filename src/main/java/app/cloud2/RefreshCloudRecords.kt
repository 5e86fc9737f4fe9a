/*
 * Runs a CloudSyncTask on the IO dispatcher and reloads the view model's cloud records only after
 * that task returns.
 */
package app.cloud2

import app.cloud.CloudSyncTask
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reload cloud backup records. */
suspend fun refreshCloudRecords(viewModel: DeskViewModel, cloudKey: String) {
    withContext(Dispatchers.IO) { CloudSyncTask(cloudKey, viewModel.getApplication()).run() }
    viewModel.loadCloudRecords()
}
