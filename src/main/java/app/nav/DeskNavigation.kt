package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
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
 * Kind 6 (migrate/swap) is drawn by RouteLambda's two-argument constructor, not through slot.
 */
private const val DESK_MIGRATE_QR = 7
private const val DESK_MIGRATE_SCAN = 8
private const val DESK_MIGRATE_CONFIRM = 9
private const val DESK_MIGRATE_DETAIL = 10
private const val DESK_MIGRATE_PROGRESS = 11
private const val DESK_MIGRATE_DONE = 12
private const val SIGN_DESK = 13
private const val DESK_REVISE_SECRET = 14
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
    onSplashDone: () -> Unit,
) {
    // Saveable, so the splash-done state survives recreation; it starts from the app-wide flag.
    val splashDone = rememberSaveable { mutableStateOf(VaultApp.splashDone) }
    if (!splashDone.value) {
        // Keyed on onSplashDone and splashDone, so the action is rebuilt only when either changes.
        val onNavigateHome = remember(onSplashDone, splashDone) { BackspaceAction(onSplashDone, splashDone, 2) }
        LaunchPane(onNavigateHome = onNavigateHome, modifier = modifier)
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
        composable("desk") { slot(model, nav, DESK_HOME, it) }
        composable("sign_desk") { slot(model, nav, SIGN_DESK, it) }
        composable("revise_secret") { slot(model, nav, DESK_REVISE_SECRET, it) }
        composable("cloud_records") { slot(model, nav, DESK_CLOUD_RECORDS, it) }
        composable("cloud_records_cat/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_CLOUD_RECORDS_CAT, it)
        }
        composable("chat_backup") { slot(model, nav, DESK_CHAT_BACKUP, it) }
        composable("chat_backup_edit") { slot(model, nav, DESK_CHAT_BACKUP_EDIT, it) }
        // The group segment is BackupGroup.name, as built by OpenBackupGroup.
        composable("pick/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_PICK, it)
        }
        // Reached from NavigateToChatTexts and from OpenBackupGroup kind 1.
        composable("backed/{group}", arguments = listOf(navArgument("group") { type = NavType.StringType })) {
            slot(model, nav, DESK_BACKED_UP, it)
        }
        composable("feedback") {
            NavGraphContent(nav, 0)(this, it)
        }
        composable("about") { slot(model, nav, DESK_ABOUT, it) }
        // encodedUrl / encodedTitle carry the URL-encoded address and title of the page.
        composable(
            "web/{encodedUrl}/{encodedTitle}",
            arguments = listOf(
                navArgument("encodedUrl") { type = NavType.StringType },
                navArgument("encodedTitle") { type = NavType.StringType },
            ),
        ) {
            // System back and the screen's own back both pop one entry.
            NavGraphContent(nav, 1)(this, it)
        }
        composable("transfer/progress") { slot(model, nav, DESK_TRANSFER_PROGRESS, it) }
        composable("transfer/done") { slot(model, nav, DESK_TRANSFER_DONE, it) }
        // The old phone leads on to migrate/qr, the new one to migrate/scan.
        composable("migrate/swap") { RouteLambda(nav, model)(this, it, currentComposer, 0) }
        composable("migrate/qr") { slot(model, nav, DESK_MIGRATE_QR, it) }
        composable("download_app") { NavGraphContent(nav, 2)(this, it) }
        composable("migrate/scan") { slot(model, nav, DESK_MIGRATE_SCAN, it) }
        composable("migrate/confirm") { slot(model, nav, DESK_MIGRATE_CONFIRM, it) }
        // Opened from the confirm screen with the tapped entry's id as backupId.
        composable("migrate/detail/{backupId}", arguments = listOf(navArgument("backupId") { type = NavType.StringType })) { slot(model, nav, DESK_MIGRATE_DETAIL, it) }
        composable("migrate/progress") { slot(model, nav, DESK_MIGRATE_PROGRESS, it) }
        composable("migrate/done") { slot(model, nav, DESK_MIGRATE_DONE, it) }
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
 * Maps a destination kind to its screen, drawn by [RouteLambda] with the route's entry.
 */
@Composable
private fun AnimatedContentScope.slot(
    model: DeskViewModel, nav: NavHostController, kind: Int, entry: NavBackStackEntry,
) {
    RouteLambda(model, nav, kind)(this, entry, currentComposer, 0)
}
