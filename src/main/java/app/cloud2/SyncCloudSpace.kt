/*
 * Updates the cloud-space state from the ad switch. When the switch is off, the state is marked
 * enabled with empty record lists; when it is on, local backups are loaded and published as
 * candidates and records.
 */
package app.cloud2

import com.taldafen.vault.ui.DeskViewModel
import com.lorreria.adsdk.XzyAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sync cloud space. */
suspend fun syncCloudSpace(viewModel: DeskViewModel) {
    var hasAd: Boolean
    // If reading the switch throws, it counts as off.
    try { hasAd = XzyAdManager.getInstance().isAdSwitch } catch (e: Throwable) { hasAd = false }
    val isFree = !hasAd
    val flow = viewModel._cloudSpace
    // Each update retries compareAndSet so a concurrent change to the state is not overwritten.
    do { val value = flow.value } while (!flow.compareAndSet(value, value.copy(loading = true, cloudEnabled = isFree, restoreFromCloud = isFree, message = null, error = null)))
    if (isFree) { do { val value = flow.value } while (!flow.compareAndSet(value, value.copy(loading = false, cloudRecords = emptyList(), restoreItems = emptyList()))); return }
    val candidates = withContext(Dispatchers.IO) { viewModel.repo.loadBackups() }
    do { val value = flow.value } while (!flow.compareAndSet(value, value.copy(loading = false, localCandidates = candidates, cloudRecords = candidates.map { it.meta }, restoreItems = candidates.map { it.meta })))
}
