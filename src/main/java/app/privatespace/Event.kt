package app.privatespace

import app.cloud.PrivateVaultItem

/** 隐私空间屏的界面状态（PrivateSpaceViewModel.ui）。 */
data class Event(
    val hasPin: Boolean,
    val unlocked: Boolean,
    val items: List<PrivateVaultItem>,
    val loading: Boolean,
    val importing: Boolean,
    val error: String?,
    val toast: String?,
) {
    /** 屏幕读取的名字：token = toast，isLoading = loading，isBusy = importing。 */
    val token: String? get() = toast
    val isLoading: Boolean get() = loading
    val isBusy: Boolean get() = importing
}
