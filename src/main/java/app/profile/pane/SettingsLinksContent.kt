/*
 * Draws five fixed link rows. Each row forwards its click straight to one caller-supplied handler,
 * with no state and no subtitle.
 */
package app.profile.pane

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/**
 * 设置外链面板：下载 APP/反馈/隐私/用户协议/关于（5 行，行间以 [Hair] 分隔）。
 */
internal class SettingsLinksContent(
    private val onDownloadApp: () -> Unit,
    private val onFeedback: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val onAgreement: () -> Unit,
    private val onGoAbout: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each row passes title, icon, tint and background by position and onClick by name, so
        // subtitle falls back to FeatureRow's default.
        FeatureRow(
            stringResource(R.string.mine_download_app),
            Icons.Outlined.Download,
            AppColors.DownloadVariant,
            AppColors.Download,
            onClick = onDownloadApp,
        )
        // Hairlines go only between rows, giving four separators for five rows; a new row needs
        // one Hair before it.
        Hair()
        FeatureRow(
            stringResource(R.string.mine_feedback),
            Icons.Outlined.MailOutline,
            AppColors.FeedbackVariant,
            AppColors.Feedback,
            onClick = onFeedback,
        )
        Hair()
        // The privacy row reuses the primary color pair that the change-password row also uses,
        // instead of a pair of its own.
        FeatureRow(
            stringResource(R.string.mine_privacy),
            Icons.Outlined.Security,
            AppColors.PrimaryVariant,
            AppColors.Primary,
            onClick = onPrivacy,
        )
        Hair()
        FeatureRow(
            stringResource(R.string.mine_agreement),
            Icons.Outlined.Description,
            AppColors.AgreementVariant,
            AppColors.Agreement,
            onClick = onAgreement,
        )
        Hair()
        FeatureRow(
            stringResource(R.string.mine_about_app),
            Icons.Outlined.Info,
            AppColors.InfoVariant,
            AppColors.Info,
            onClick = onGoAbout,
        )
    }
}
