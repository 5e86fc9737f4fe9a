/*
 * Holds a view model, an action lambda, changed flags and a screen number, and on each invoke
 * rebuilds the content lambda so recomposition replays the same migration screen with the same
 * arguments: screen 0 shows TransferDoneScreen, any other value MigrateProgressScreen.
 */
package app.migrate

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.nav.BackStackAction
import app.nav.NavigateToRouteAction
import ui.transfer.TransferDoneScreen
import com.taldafen.vault.ui.DeskViewModel
import kotlin.jvm.internal.Lambda

/** 重组时按 screen 序号以捕获的参数重新调用对应的迁移页面。 */
class DeskScreenContent(
    @JvmField val model: DeskViewModel,
    action: Lambda<*>,
    @JvmField val changed: Int,
    @JvmField val screen: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Cast once at construction, so an action that is not a Function0 fails when this object is
     * created.
     */
    @JvmField val action: Function0<*> = action as Function0<*>

    override fun invoke(composer: Composer, flags: Int) {
        // Screen 0 needs a NavigateToRouteAction action, and any other value needs a BackStackAction. A
        // mismatch throws ClassCastException on recomposition.
        val content: @Composable () -> Unit = { when (screen) {
            0 -> {
                val navigation = this.action as NavigateToRouteAction
                TransferDoneScreen(model, navigation)
            }
            else -> {
                val backAction = this.action as BackStackAction
                MigrateProgressScreen(model, backAction)
            }
        } }
        // The composer's flags argument is ignored; the stored changed value is passed with bit 0
        // set, e.g. 6 becomes 7.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed or 1)
    }
}
