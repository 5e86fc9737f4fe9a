/*
 * Supplies the composable content for navigation destinations and for rows of a file selection
 * list, all through one four-argument function type. Each instance keeps a view model, a
 * controller object and an integer id. invoke switches on the id and casts its four untyped
 * arguments to the types that destination expects. It then opens a trace section when tracing is
 * active, draws one screen with callback objects built from the controller and view model, and
 * closes the trace. Ids 12 to 18 hand off to private route functions, and any other id outside 0
 * to 18 draws a list row through invokeFileItem.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.savedstate.getString
import androidx.navigation.NavHostController
import com.taldafen.vault.ui.DeskViewModel
import app.cloud.BackupGroup
import app.cloud.PendingFile
import app.desk.ChatBackupIntroScreen
import app.desk.ChatBackupEditScreen
import app.desk.DeskCallbackRunner
import app.migrate.MigrateDetailScreen
import app.migrate.DeviceSwapDesk
import app.migrate.GenerateQrScreen
import app.migrate.ScanMigrateScreen
import app.migrate.MigrateConfirmScreen
import app.migrate.MigrateDoneScreen
import app.migrate.MigrateProgressScreen
import app.ui.cloud.CloudRecordsScreen
import app.ui.cloud.CloudRecordDetailScreen
import ui.permission.PickListItem
import ui.permission.SelectFilesScreen
import ui.sign.SignDesk
import ui.sign.ReviseSecretDesk
import ui.transfer.TransferProgressScreen
import ui.transfer.TransferDoneScreen
import ui.backed.BackedFilesScreen
import ui.editor.DeskScreen
import ui.toggle.AboutScreen
import androidx.compose.ui.Modifier

// Composable content of the navigation routes; routeId selects the screen.
// Ids past the routes render one entry of the file selection list.
class RouteLambda : @Composable (Any?, Any?, Any?, Any?) -> Any {
    /**
     * Shared by every screen and callback object built here; no branch replaces it, so all screens
     * drawn by one instance act on the same view model.
     */
    private val viewModel: DeskViewModel
    /**
     * Held untyped because the route branches cast it to NavHostController while invokeFileItem
     * casts it to MutableState, so the object passed in must match the kind of id the instance is
     * built with.
     */
    private val navController: Any?
    private val routeId: Int

    /**
     * General constructor. routeId decides which branch of invoke runs for the whole life of the
     * instance, since the field is a val and is never reassigned.
     */
    constructor(viewModel: DeskViewModel, navController: Any?, routeId: Int) {
        this.viewModel = viewModel
        this.navController = navController
        this.routeId = routeId
    }

    /**
     * The id is fixed at 6, so a lambda built this way always draws DeviceSwapDesk.
     */
    constructor(navController: NavHostController, viewModel: DeskViewModel) {
        this.viewModel = viewModel
        this.navController = navController
        this.routeId = 6
    }

    /**
     * Runs on every composition of the destination and returns Unit from each branch. For route
     * ids, p1 is the AnimatedContentScope, p2 the NavBackStackEntry whose arguments some routes
     * read, p3 the Composer and p4 the changed flags passed on to tracing. Because the arguments
     * arrive as Any?, a caller passing the wrong shape for an id fails with a ClassCastException
     * at the first cast, before anything is drawn.
     */
    @Composable
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        // Ids 0 to 11 are drawn inline, and 12 to 18 delegate to private functions with the same
        // argument shape. Everything else, including negative ids, is treated as a file row rather
        // than a route.
        when (routeId) {
            0 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                // The end call after the screen is guarded by the same check, so a trace section
                // opened here is closed before the branch returns.
                if (isTraceInProgress()) {
                    traceEventStart(
                        -307991566,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:217)"
                    )
                }
                // An unknown group name falls back to Images
                val group = runCatching {
                    // A bundle without a group entry gives null, which becomes an empty name.
                    // valueOf rejects that name, and runCatching turns the failure into the Images
                    // default as well, just as it does for an unknown name.
                    val id = backStackEntry.arguments?.getString("group")
                    BackupGroup.valueOf(id ?: "")
                }.getOrDefault(BackupGroup.Images)
                // The back action gets the controller cast once. onBackedUp receives the same
                // property already smart-cast by that argument expression, so both callbacks act
                // on one controller.
                SelectFilesScreen(
                    viewModel,
                    group = group,
                    onBack = BackStackAction(this.navController as NavHostController, 0),
                    onBackedUp = NavigateToTransferProgress2(this.navController),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            // Same argument parsing and Images fallback as route 0, but the group feeds the screen
            // of already backed files instead of the picker.
            1 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1201926477,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:231)"
                    )
                }
                // An unknown group name falls back to Images
                val group = runCatching {
                    val id = backStackEntry.arguments?.getString("group")
                    BackupGroup.valueOf(id ?: "")
                }.getOrDefault(BackupGroup.Images)
                // onDone relies on the smart cast made by onBack just above, so the argument
                // order matters.
                BackedFilesScreen(
                    viewModel = viewModel,
                    group = group,
                    onBack = BackStackAction(this.navController as NavHostController, 1),
                    onDone = NavigateTransferProgress(this.navController),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            // AboutScreen gets no view model. It only receives a back action and a snapshot of
            // cloudEnabled, read from home during this composition, so a later change to home
            // shows up only when this route recomposes.
            2 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        1924969282,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:245)"
                    )
                }
                // initialEnabled is read from the current home state on each recomposition.
                AboutScreen(
                    onBack = BackStackAction(this.navController as NavHostController, 3),
                    initialEnabled = viewModel.home.value.cloudEnabled,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            // Both exits of the progress screen are back-stack actions, with ids 5 and 6, so
            // finishing and leaving build the same type and differ only in the id they carry.
            3 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        137099460,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:268)"
                    )
                }
                // onBack passes this.navController uncast and relies on the cast in navigation
                // before it.
                TransferProgressScreen(
                    viewModel = viewModel,
                    onFinished = BackStackAction(this.navController as NavHostController, 5),
                    onBack = BackStackAction(this.navController, 6),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            4 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -756835451,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:282)"
                    )
                }
                // TransferDoneScreen takes its callbacks positionally. The single action it gets
                // also carries the view model, unlike the plain back-stack actions used by most
                // routes.
                TransferDoneScreen(
                    viewModel,
                    NavigateToRouteAction(viewModel, this.navController as NavHostController, 2),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            5 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        1426818677,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:127)"
                    )
                }
                // Cast once into a local so the many callback objects below share one typed
                // reference instead of repeating the cast.
                val navController = this.navController as NavHostController
                // Every DeskScreen callback is a fresh object on each composition. onPick and
                // onBacked share OpenBackupGroup and differ only by id, as onCloudBackup and
                // onCloud do with NavigateToRouteAction.
                DeskScreen(
                    onFeedback = NavigateToFeedback(navController),
                    onWebsiteMode = NavigateToWeb(navController),
                    onAboutLink = NavigateToAbout(navController),
                    onSignDesk = NavigateToSignDesk(navController),
                    onCloudBackup = NavigateToRouteAction(viewModel, navController, 1),
                    onCloudRecords = NavigateToCloudRecords(navController),
                    onSwitchDevice = NavigateToMigrateSwap(navController),
                    onDownloadAppQr = NavigateToDownloadApp(navController),
                    onReviseSecret = NavigateToReviseSecret(navController),
                    onPick = OpenBackupGroup(viewModel, navController, 0),
                    onBacked = OpenBackupGroup(viewModel, navController, 1),
                    onCloud = NavigateToRouteAction(viewModel, navController, 0),
                    Modifier,
                    viewModel = viewModel,
                    null,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            6 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1650770362,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:293)"
                    )
                }
                // One local controller backs all three positional actions: a back-stack action
                // with id 8 and two route actions with ids 3 and 4.
                val navController = this.navController as NavHostController
                DeviceSwapDesk(
                    BackStackAction(navController, 8),
                    NavigateToRouteAction(viewModel, navController, 3),
                    NavigateToRouteAction(viewModel, navController, 4),
                    Modifier,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            7 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        1750262023,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:300)"
                    )
                }
                // onDownloadApp receives the property already smart-cast by the onBack argument,
                // so the cast appears only once in this call.
                GenerateQrScreen(
                    viewModel = viewModel,
                    onBack = BackStackAction(this.navController as NavHostController, 9),
                    onDownloadApp = NavigateDownloadApp(this.navController),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            8 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -37607799,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:310)"
                    )
                }
                // Both callbacks are back-stack actions distinguished only by id, 11 for leaving
                // and 12 for a finished scan.
                ScanMigrateScreen(
                    viewModel = viewModel,
                    onBack = BackStackAction(this.navController as NavHostController, 11),
                    onScanned = BackStackAction(this.navController, 12),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            9 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -931542710,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:321)"
                    )
                }
                // onBack here is a route action that also carries the view model rather than a
                // plain back-stack action. onPreview builds a new NavigateMigrateDetail on every
                // click and passes it the previewed item's backupId.
                MigrateConfirmScreen(
                    viewModel = viewModel,
                    onBack = NavigateToRouteAction(viewModel, this.navController as NavHostController, 5),
                    onConfirm = NavigateMigrateProgress(this.navController),
                    onPreview = { NavigateMigrateDetail(this.navController)(it.backupId) },
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            10 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1825477621,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:335)"
                    )
                }
                // A missing backupId reaches MigrateDetailScreen as an empty string, never as
                // null.
                MigrateDetailScreen(
                    viewModel,
                    backupId = backStackEntry.arguments?.getString("backupId") ?: "",
                    onBack = BackStackAction(this.navController as NavHostController, 13),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            11 -> {
                val scope = p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(
                        -17209183,
                        changed,
                        -1,
                        "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:348)"
                    )
                }
                // Only a finish callback is offered, so the screen's single exit is a back-stack
                // action with id 15.
                MigrateProgressScreen(
                    viewModel = viewModel,
                    onFinished = BackStackAction(this.navController as NavHostController, 15),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            12 -> {
                // The four arguments are forwarded unchanged; the helper does its own casting and
                // tracing and returns nothing, so Unit is returned here.
                migrateDoneRoute(p1, p2, p3, p4)
                return Unit
            }
            13 -> {
                signDeskRoute(p1, p2, p3, p4)
                return Unit
            }
            14 -> {
                reviseSecretRoute(p1, p2, p3, p4)
                return Unit
            }
            15 -> {
                cloudRecordsRoute(p1, p2, p3, p4)
                return Unit
            }
            16 -> {
                cloudRecordsCategoryRoute(p1, p2, p3, p4)
                return Unit
            }
            17 -> {
                chatBackupRoute(p1, p2, p3, p4)
                return Unit
            }
            18 -> {
                chatBackupEditRoute(p1, p2, p3, p4)
                return Unit
            }
            else -> {
                // Here p1 to p4 must be a PendingFile, its selection flag, the Composer and the
                // changed flags, not a route's scope and back-stack entry.
                invokeFileItem(p1, p2, p3, p4)
                return Unit
            }
        }
    }

    /**
     * Draws one PickListItem and lets Compose skip it when neither argument changed. Bits masked
     * by 14 describe the file and bits masked by 112 describe the selection flag. When the caller
     * left them at zero, the composer is asked directly, and records 4 or 32 for a change and 2 or
     * 16 for none.
     */
    @Composable
    private fun invokeFileItem(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val file = p1 as PendingFile
        val selected = p2 as Boolean
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        val dirty: Int
        // Worked case: changed 0 with an unchanged file gives dirty = 0 or 2 = 2; a changed file
        // would give 4.
        if ((changed and 14) == 0) {
            dirty = changed or if (composer.changed(file)) 4 else 2
        } else {
            dirty = changed
        }
        val rowDirty: Int
        // Continuing that case with an unchanged flag, rowDirty becomes 2 or 16 = 18.
        if ((changed and 112) == 0) {
            rowDirty = dirty or if (composer.changed(selected)) 32 else 16
        } else {
            rowDirty = dirty
        }
        // Skipping needs the masked bits to equal exactly 146. With 18, 18 and 731 = 18, so the
        // row redraws. With changed 128 and both arguments unchanged, dirty is 130 and rowDirty is
        // 146, which skips while the composer is skipping.
        if ((rowDirty and 731) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -950598754,
                    rowDirty,
                    -1,
                    "com.taldafen.vault.ui.pick.SelectFilesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectFilesScreen.kt:388)"
                )
            }
            // The select action is rebuilt on every pass that draws the row and is not remembered,
            // unlike the click action below.
            val selectAction = DeskCallbackRunner(6, viewModel, file)
            // The replaceable group keeps the remembered slot at a stable position, so the lookup
            // below finds this row's stored action on later compositions.
            composer.startReplaceableGroup(89312865)
            // True when the file bits equal 4, whether the caller supplied them or
            // composer.changed set them above.
            val fileChanged = (rowDirty and 14) == 4
            var rememberedValue = composer.rememberedValue()
            // A stored action would keep the old file, so it is rebuilt when the file changes or
            // when the slot is still empty on first composition. A change to the selection flag
            // alone keeps the stored action.
            if (fileChanged || rememberedValue === Composer.Empty) {
                // For file rows navController must be a MutableState. Otherwise this cast throws
                // on first composition or whenever the file changes.
                rememberedValue = DeskCallbackRunner(7, file, (this.navController as MutableState<*>))
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceableGroup()
            // The remembered value is cast back to a no-argument function, so whatever was stored
            // in the slot must be one. The already-backed flag comes straight from the file.
            PickListItem(file, selected, file.alreadyBacked, selectAction, rememberedValue as () -> Unit)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Both exits are route actions over the same view model and controller, with ids 6 and 7.
     * onHome gets the property smart-cast by the argument before it.
     */
    @Composable
    private fun migrateDoneRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                -911144094,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:358)"
            )
        }
        MigrateDoneScreen(
            viewModel = viewModel,
            onViewBackups = NavigateToRouteAction(viewModel, this.navController as NavHostController, 6),
            onHome = NavigateToRouteAction(viewModel, this.navController, 7),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * trailBack is a separate action built from both the controller and the view model, offered
     * alongside the plain back-stack action.
     */
    @Composable
    private fun signDeskRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                760650604,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:159)"
            )
        }
        // The modifier is always the plain Modifier for this route.
        SignDesk(
            viewModel = viewModel,
            onBack = BackStackAction(this.navController as NavHostController, 7),
            trailBack = TrailBackAction(this.navController, viewModel),
            modifier = Modifier,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * Positional call, in this order: the view model, a back-stack action with id 16, then the
     * plain Modifier.
     */
    @Composable
    private fun reviseSecretRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                -133284307,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:170)"
            )
        }
        ReviseSecretDesk(
            viewModel,
            BackStackAction(this.navController as NavHostController, 16),
            Modifier,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * The back action has id 17; choosing a category is handled by a separate object built from
     * the same controller.
     */
    @Composable
    private fun cloudRecordsRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                -1027219218,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:176)"
            )
        }
        // NavigateCloudRecordsCategory gets the property uncast and relies on the cast in the argument
        // before it.
        CloudRecordsScreen(
            viewModel,
            BackStackAction(this.navController as NavHostController, 17),
            NavigateCloudRecordsCategory(this.navController),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * Reads the same group argument as routes 0 and 1 and falls back the same way, so an absent or
     * unknown category shows the Images group.
     */
    @Composable
    private fun cloudRecordsCategoryRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                -1921154129,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:186)"
            )
        }
        // An unknown group name falls back to Images
        val group = runCatching {
            val id = backStackEntry.arguments?.getString("group")
            BackupGroup.valueOf(id ?: "")
        }.getOrDefault(BackupGroup.Images)
        // NavigateTransferProgressAgain relies on the smart cast from the BackStackAction argument
        // just before it.
        CloudRecordDetailScreen(
            viewModel,
            group,
            BackStackAction(this.navController as NavHostController, 18),
            NavigateTransferProgressAgain(this.navController),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * Offers a back action and two forward exits, edit and records, each a separate navigation
     * object over the one controller.
     */
    @Composable
    private fun chatBackupRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                1479878256,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:197)"
            )
        }
        ChatBackupIntroScreen(
            viewModel = viewModel,
            onBack = BackStackAction(this.navController as NavHostController, 19),
            onEdit = NavigateToChatBackupEdit(this.navController),
            onViewRecords = NavigateToChatTexts(this.navController),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * The modifier is passed by name here; the back action uses id 20, and the progress action
     * shares the controller already cast for onBack.
     */
    @Composable
    private fun chatBackupEditRoute(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val scope = p1 as AnimatedContentScope
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        if (isTraceInProgress()) {
            traceEventStart(
                585943345,
                changed,
                -1,
                "com.taldafen.vault.nav.RouteGraph.<anonymous>.<anonymous> (RouteGraph.kt:207)"
            )
        }
        // The modifier is always the plain Modifier for this route.
        ChatBackupEditScreen(
            viewModel = viewModel,
            onBack = BackStackAction(this.navController as NavHostController, 20),
            onNavigateToProgress = NavigateToTransferProgress(this.navController),
            modifier = Modifier,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
