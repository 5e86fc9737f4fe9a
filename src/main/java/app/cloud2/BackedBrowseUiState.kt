package app.cloud2

import app.cloud.BackupGroup
import app.cloud.MigrateRemoteFile

/**
 * Defaults are the Images group, not loading, no files and nothing selected.
 */
internal data class BackedBrowseUiState(val group: BackupGroup = BackupGroup.Images, val loading: Boolean = false, val files: List<MigrateRemoteFile> = emptyList(), val selected: Set<String> = emptySet())
