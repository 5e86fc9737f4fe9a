/*
 * Holds two fixed composable button labels for a RowScope: a delete label drawn in the destructive
 * color and a cancel label in the default text color.
 */
package app.privatespace

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.taldafen.app.wycbfjl.R
import app.ui.theme.AppColors

object ButtonIconProvider {

    val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.private_space_delete), color = AppColors.destructive)
    }

    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.permission_purpose_cancel))
    }
}
