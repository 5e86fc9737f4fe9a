/*
 * Wraps a NavHostController as a no-argument function whose kind code, fixed when it is built,
 * picks one navigation step. Most codes, and any code outside 0 to 19, just pop the back stack.
 * Codes 5, 12, 14 and 15 navigate forward to a transfer or migrate route, using pop-up options
 * from NavOptionsLambda.
 */
package app.nav

import androidx.navigation.NavHostController

/** A plain navigation callback (DownloadAppScreen's back). */
typealias NavigateAction = () -> Unit

class BackStackAction(
    private val controller: NavHostController,
    // Selects which of the grouped navigation actions runs.
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Each instance repeats the same step on every invoke, since kind never changes.
        when (kind) {
            0 -> controller.popBackStack()
            1 -> controller.popBackStack()
            2 -> controller.popBackStack()
            3 -> controller.popBackStack()
            4 -> controller.popBackStack()
            5 -> controller.navigate("transfer/done", NavOptionsLambda.transferProgressPopUp)
            6 -> controller.popBackStack()
            7 -> controller.popBackStack()
            8 -> controller.popBackStack()
            9 -> controller.popBackStack()
            10 -> controller.popBackStack()
            11 -> controller.popBackStack()
            // Codes 12, 14 and 15 lead to the migrate confirm, progress and done routes, each with
            // its own pop-up options.
            12 -> controller.navigate("migrate/confirm", NavOptionsLambda.migrateScanPopUp)
            13 -> controller.popBackStack()
            14 -> controller.navigate("migrate/progress", NavOptionsLambda.migrateConfirmPopUp)
            15 -> controller.navigate("migrate/done", NavOptionsLambda.migrateConfirmPopUpTo)
            16 -> controller.popBackStack()
            17 -> controller.popBackStack()
            18 -> controller.popBackStack()
            19 -> controller.popBackStack()
            else -> controller.popBackStack()
        }
    }
}
