/*
 * Immutable screen state for browsing backed-up files of one group, with loading and selection.
 */
package app.cloud2

import app.cloud.BackupGroup
import app.cloud.BackedFileItem

data class BackedBrowseUiState(val group: BackupGroup = BackupGroup.Images, val loading: Boolean = false, val files: List<BackedFileItem> = emptyList(), val selected: Set<String> = emptySet())
