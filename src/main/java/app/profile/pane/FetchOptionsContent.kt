/*
 * Draws the fetch panel as two rows separated by a hairline. The first row switches its title,
 * subtitle, icon and click handler on isCloud. The second row always starts the migration scanner
 * and has no state of its own.
 */
package app.profile.pane

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/**
 * Mine 拉取空间面板（云端/本地 + 迁移扫码）。
 */
internal class FetchOptionsContent(
    private val isCloud: Boolean,
    private val onFetchCloud: () -> Unit,
    private val onFetchLocal: () -> Unit,
    private val onStartScanner: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The resources, icon and handler below all branch on the same isCloud flag, so they stay
        // consistent. For example, isCloud=false yields the local title and subtitle, the folder
        // icon and onFetchLocal.
        val fetchTitle = stringResource(if (isCloud) R.string.mine_fetch_cloud_title else R.string.mine_fetch_local_title)
        val fetchSub = stringResource(if (isCloud) R.string.mine_fetch_cloud_sub else R.string.mine_fetch_local_sub)
        // The handler is picked when the row is composed, so a change in isCloud takes effect only
        // once the caller recomposes with the new value.
        FeatureRow(
            title = fetchTitle,
            icon = if (isCloud) Icons.Outlined.CloudDownload else Icons.Outlined.Folder,
            iconTint = AppColors.PrimaryVariant,
            iconBg = AppColors.Primary,
            subtitle = fetchSub,
            onClick = if (isCloud) onFetchCloud else onFetchLocal,
        )
        // Explicit 62.dp indent here, while the other panels use Hair's default.
        Hair(62.dp)
        // The migration row ignores isCloud and uses the info color pair instead of the primary
        // one.
        val migrateTitle = stringResource(R.string.mine_migrate_scan_title)
        val migrateSub = stringResource(R.string.mine_migrate_scan_sub)
        FeatureRow(
            title = migrateTitle,
            icon = Icons.Outlined.PhoneAndroid,
            iconTint = AppColors.InfoVariant,
            iconBg = AppColors.Info,
            subtitle = migrateSub,
            onClick = onStartScanner,
        )
    }
}
