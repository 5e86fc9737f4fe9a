/*
 * Draws two feature rows separated by a hairline. The first forwards clicks to the caller's
 * password-change action. The second opens the cancellation dialog through a ClearFieldAction in
 * clear mode.
 */
package app.profile.pane

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/**
 * 修改密码行 + 销户行（销户行清空 [cancelPasswordInputState] 并把 [cancelDialogShownState] 设为 true）。
 */
internal class ChangePasswordRow(
    private val onChangePassword: () -> Unit,
    private val cancelPasswordInputState: @JvmSuppressWildcards MutableState<String>,
    private val cancelDialogShownState: @JvmSuppressWildcards MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val changePasswordTitle = stringResource(R.string.account_change_pwd)
        FeatureRow(changePasswordTitle, Icons.Outlined.Lock, AppColors.PrimaryVariant, AppColors.Primary, onClick = onChangePassword)
        Hair()
        val dropSeatTitle = stringResource(R.string.account_cancel)
        // remember keeps one ClearFieldAction across recompositions, bound to the states first
        // passed in. Mode 1 takes the clear branch, so every open starts with an empty password
        // field and sets the dialog flag to true.
        FeatureRow(dropSeatTitle, Icons.Outlined.Delete, AppColors.DangerVariant, AppColors.Danger, onClick = remember { ClearFieldAction(cancelPasswordInputState, cancelDialogShownState, 1) })
    }
}
