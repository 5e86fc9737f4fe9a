package app.privatespace

import app.cloud.PrivateVaultItem

/** 隐私空间屏的界面状态（PrivateSpaceViewModel.ui）。 */
data class PrivateSpaceUiState(
    val hasPin: Boolean,
    val unlocked: Boolean,
    val items: List<PrivateVaultItem>,
    val loading: Boolean,
    val importing: Boolean,
    val error: String?,
    val toast: String?,
)
