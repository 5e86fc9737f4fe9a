package app.nav

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.boot.LaunchPane
import app.privatespace.BackspaceAction
import com.taldafen.vault.VaultApp
import com.taldafen.vault.ui.DeskViewModel

// Destination kinds rendered by [slot].
private const val DESK_PICK = 0
private const val DESK_BACKED_UP = 1
private const val DESK_ABOUT = 2
private const val DESK_TRANSFER_PROGRESS = 3
private const val DESK_TRANSFER_DONE = 4
private const val DESK_HOME = 5
/**
 * No kind uses 6; slot renders nothing for any unlisted value.
 */
private const val DESK_MIGRATE_QR = 7
private const val DESK_MIGRATE_SCAN = 8
private const val DESK_MIGRATE_CONFIRM = 9
private const val DESK_MIGRATE_DETAIL = 10
private const val DESK_MIGRATE_PROGRESS = 11
private const val DESK_MIGRATE_DONE = 12
private const val SIGN_DESK = 13
private const val ENROLL_SECRET = 14
private const val DESK_CLOUD_RECORDS = 15
private const val DESK_CLOUD_RECORDS_CAT = 16
private const val DESK_CHAT_BACKUP = 17
private const val DESK_CHAT_BACKUP_EDIT = 18

/**
 * Navigation graph of the desk. Until the splash has finished, only the launch pane is shown.
 */
@Composable
fun DeskRouteGraph(
    modifier: Modifier,
    onBack: () -> Unit,
) {
    // Saveable, so the splash-done state survives recreation; it starts from the app-wide flag.
    val anchor = rememberSaveable { mutableStateOf(VaultApp.splashDone) }
    if (!anchor.value) {
        // Keyed on onBack and anchor, so the action is rebuilt only when either changes.
        val onBackRef = remember(onBack, anchor) { BackspaceAction(onBack, anchor) }
        LaunchPane(onBack = onBackRef, modifier = modifier, description = null)
        // The nav controller and graph are created only once the splash is done.
        return
    }
    val nav = rememberNavController()
    // Obtained outside NavHost, so every destination shares this one instance.
    val model: DeskViewModel = viewModel()
    // Every transition is None, so screens switch without animation.
    NavHost(
        navController = nav,
        startDestination = "desk",
        modifier = modifier.fillMaxSize(),
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None },
    ) {
        composable("desk") { slot(model, nav, DESK_HOME) }
        composable("sign_desk") { slot(model, nav, SIGN_DESK) }
        composable("revise_secret") { slot(model, nav, ENROLL_SECRET) }
        composable("cloud_records") { slot(model, nav, DESK_CLOUD_RECORDS) }
        composable("cloud_records_cat/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_CLOUD_RECORDS_CAT)
        }
        composable("chat_backup") { slot(model, nav, DESK_CHAT_BACKUP) }
        composable("chat_backup_edit") { slot(model, nav, DESK_CHAT_BACKUP_EDIT) }
        // The group segment is BackupGroup.name, as built by DeskGraphBuilder.
        composable("pick/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_PICK)
        }
        // Reached from NavigateToChatTexts and from DeskGraphBuilder kind 1.
        composable("backed/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_BACKED_UP)
        }
        composable("feedback") {
            NavGraphContent(onBack = { nav.popBackStack() }) {
                FeedbackForumScreenContent(
                    topNeedsCloak = { app.cloak.CloakSwitch { onClick -> FeedbackForumTopBar(onBack = onClick) } },
                    onOpenWebPage = { title, url -> nav.navigate(webRoute(title, url)) },
                )
            }
        }
        composable("about") { slot(model, nav, DESK_ABOUT) }
        // encodedUrl / encodedTitle carry the URL-encoded address and title of the page.
        composable(
            "web/{encodedUrl}/{encodedTitle}",
            arguments = listOf(
                navArgument("encodedUrl") { type = NavType.StringType },
                navArgument("encodedTitle") { type = NavType.StringType },
            ),
        ) {
            // System back and the screen's own back both pop one entry.
            NavGraphContent(onBack = { nav.popBackStack() }) { WebPageScreenContent(onBack = { nav.popBackStack() }) }
        }
        composable("transfer/progress") { slot(model, nav, DESK_TRANSFER_PROGRESS) }
        composable("transfer/done") { slot(model, nav, DESK_TRANSFER_DONE) }
        // Passes a fixed landscape orientation; only the QR action leads on, to migrate/scan.
        composable("migrate/swap") {
            NavGraphContent(onBack = { nav.popBackStack() }) {
                DeskFullPane(
                    android.content.res.Configuration.ORIENTATION_LANDSCAPE,
                    onToMigrate = {},
                    onToMigrateQr = { nav.navigate("migrate/scan") },
                    onToSignDesk = {},
                )
            }
        }
        composable("migrate/qr") { slot(model, nav, DESK_MIGRATE_QR) }
        composable("download_app") { NavGraphContent(onBack = { nav.popBackStack() }) { DownloadAppScreenContent(onBack = { nav.popBackStack() }) } }
        composable("migrate/scan") { slot(model, nav, DESK_MIGRATE_SCAN) }
        composable("migrate/confirm") { slot(model, nav, DESK_MIGRATE_CONFIRM) }
        // Opened from the confirm screen with the tapped entry's id as backupId.
        composable("migrate/detail/{backupId}", arguments = listOf(navArgument("backupId") { type = NavType.StringType })) { slot(model, nav, DESK_MIGRATE_DETAIL) }
        composable("migrate/progress") { slot(model, nav, DESK_MIGRATE_PROGRESS) }
        composable("migrate/done") { slot(model, nav, DESK_MIGRATE_DONE) }
    }
}

/**
 * Opens [route] from the desk; when sign-in is required, the route is remembered and the
 * sign-in page is opened instead.
 */
fun navigateFromDesk(model: DeskViewModel, controller: NavHostController, route: String) {
    // The route is stored before sign-in opens, so it can be taken up again afterwards.
    if (model.needsSignIn()) {
        model.rememberTrail(route)
        controller.navigate("sign_desk")
    } else {
        controller.navigate(route)
    }
}

/**
 * Maps a destination kind to its screen; unknown kinds render nothing.
 */
@Composable
private fun slot(
    model: DeskViewModel, nav: NavHostController, kind: Int,
) = when (kind) {
    DESK_HOME -> DeskRoute(
        model = model,
        nav = nav,
    )
    SIGN_DESK -> SignDeskRoute(model, nav)
    ENROLL_SECRET -> SecretEnrollRoute()
    // Both records routes share the list screen with fromCloudRecords set; only DESK_PICK clears
    // it.
    DESK_CLOUD_RECORDS -> DeskListRoute(model, nav, fromCloudRecords = true)
    DESK_CLOUD_RECORDS_CAT -> DeskListRoute(model, nav, fromCloudRecords = true)
    DESK_CHAT_BACKUP -> ChatBackupRoute(NavigateToChatBackupEdit(nav))
    DESK_CHAT_BACKUP_EDIT -> ChatBackupEditRoute()
    DESK_PICK -> DeskListRoute(model, nav, fromCloudRecords = false)
    // Kind 0 leads to pick or chat_backup, kind 1 to backed/{group}; both go through the sign-in
    // check.
    DESK_BACKED_UP -> BackedUpRoute(nav, DeskGraphBuilder(model, nav, 0), DeskGraphBuilder(model, nav, 1))
    DESK_ABOUT -> NavGraphContent(onBack = { nav.popBackStack() }) {
        AboutThisAppScreenContent(
            topNeedsCloak = { app.cloak.CloakSwitch { onClick -> AboutAppTopBar(onBack = onClick) } },
            onVerifySourceCode = { nav.navigate(webRoute("Verify source code", it)) },
        )
    }
    DESK_TRANSFER_PROGRESS -> NavGraphContent(onBack = { nav.popBackStack() }) {
        // On failure one entry is popped; on success transfer/done is pushed over the progress
        // screen.
        TransferProgressScreenRoute(
            onTransferred = { nav.navigate("transfer/done") },
            onFailed = { nav.popBackStack() },
        )
    }
    DESK_TRANSFER_DONE -> NavGraphContent(onBack = { nav.popBackStack() }) {
        // Pops everything above desk but keeps desk, so the finished flow leaves the back stack.
        TransferredScreenRoute(
            onViewList = { nav.popBackStack("desk", inclusive = false) },
        )
    }
    DESK_MIGRATE_QR -> NavGraphContent(onBack = { nav.popBackStack() }) {
        QrCodeScreen(
        onNavigateBack = { nav.popBackStack() },
    )
    }
    DESK_MIGRATE_SCAN -> NavGraphContent(onBack = { nav.popBackStack() }) {
        ScanQrCodeScreenRoute(
        onReview = { nav.navigate("migrate/confirm") },
        onNavigateBack = { nav.popBackStack() },
    )
    }
    DESK_MIGRATE_CONFIRM -> NavGraphContent(onBack = { nav.popBackStack() }) {
        // Confirming continues to transfer/progress, not migrate/progress.
        ConfirmTargetDeviceScreenRoute(
        onNavigateBack = { nav.popBackStack() },
        onTransfer = NavigateToTransferProgress(nav),
        onEntryTap = { id -> nav.navigate("migrate/detail/$id") },
    )
    }
    DESK_MIGRATE_DETAIL -> NavGraphContent(onBack = { nav.popBackStack() }) {
        EntryDetailScreenRoute(onNavigateBack = { nav.popBackStack() })
    }
    DESK_MIGRATE_PROGRESS -> NavGraphContent(onBack = { nav.popBackStack() }) {
        // A failure and onTransferredBack both pop only this entry.
        TransferringScreenRoute(
        onReceived = { nav.navigate("migrate/done") },
        onFailed = { nav.popBackStack() },
        onTransferredBack = { nav.popBackStack() },
    )
    }
    DESK_MIGRATE_DONE -> NavGraphContent(onBack = { nav.popBackStack() }) {
        // Same screen as transfer/done with isSender false, and it also returns straight to desk.
        TransferredScreenRoute(
        onViewList = { nav.popBackStack("desk", inclusive = false) },
        isSender = false,
    )
    }
    else -> Unit
}
