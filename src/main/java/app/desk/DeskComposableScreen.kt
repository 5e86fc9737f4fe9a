/*
 * Supplies composable content for either the chat backup intro screen or the dashboard pane. The
 * private primary constructor stores the mode and untyped actions. The two public constructors fix
 * the mode from their parameter types, so each stored action has the type its branch later casts
 * it to.
 */
package app.desk

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.taldafen.vault.ui.DeskViewModel
import app.nav.BackStackAction
import app.nav.NavigateToChatBackupEdit
import app.nav.NavigateToChatTexts
import app.nav.OpenBackupGroup
import app.nav.NavigateToRouteAction
import app.dashboard.DashboardPane

class DeskComposableScreen private constructor(
    val mode: Int,
    val vm: DeskViewModel,
    val nav: Any,
    val first: Any,
    val second: Any,
    val modifier: Modifier,
    val bits: Int,
) : (Composer, Int) -> Unit {
    /**
     * Graph builders with NavigateToRouteAction select mode 1, the dashboard.
     */
    constructor(
        vm: DeskViewModel,
        first: OpenBackupGroup,
        second: OpenBackupGroup,
        nav: NavigateToRouteAction,
        modifier: Modifier,
        bits: Int,
    ) : this(1, vm, nav, first, second, modifier, bits)

    /**
     * Taking nav as a BackStackAction selects mode 0, the chat backup intro. Here first is the
     * edit navigator and second is the texts navigator.
     */
    constructor(
        vm: DeskViewModel,
        nav: BackStackAction,
        first: NavigateToChatBackupEdit,
        second: NavigateToChatTexts,
        modifier: Modifier,
        bits: Int,
    ) : this(0, vm, nav, first, second, modifier, bits)

    override fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = { when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                ChatBackupIntroScreen(
                    vm,
                    nav as BackStackAction,
                    first as NavigateToChatBackupEdit,
                    second as NavigateToChatTexts,
                    modifier,
                )
            }
            else -> {
                // The dashboard takes both group openers first and the route navigator last,
                // unlike the order of the stored fields.
                @Suppress("UNCHECKED_CAST")
                DashboardPane(
                    vm,
                    first as OpenBackupGroup,
                    second as OpenBackupGroup,
                    nav as NavigateToRouteAction,
                    modifier,
                )
            }
        } }
        // As in the content wrapper, the lowest bit of bits is set before the call, so bits 2
        // becomes 3.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, bits or 1)
    }
}
