package app.cloud2

import app.cloud.BackupProgress

/** Home 页面数据。 */
data class HomeUiState(
    val greeting: String,
    val lastBackupLabel: String,
    val cloudEnabled: Boolean,
    val signedIn: Boolean,
    val handle: String,
    val backingUp: Boolean = false,
    val progress: BackupProgress? = null,
    val message: String? = null
)
