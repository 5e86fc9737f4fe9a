/*
 * Routes content into one wrapper by kind: 0 uses InfoCard, 1 uses Panel, any other value uses
 * ComposeThemeWrapper.
 */
package app.migrate

import androidx.compose.runtime.Composable
import app.ui.theme.ComposeThemeWrapper
import app.profile.pane.RowsCard as Panel

@Composable
fun ComposableWrapperLambda(kind: Int, content: @Composable () -> Unit) {
    return when (kind) {
        0 -> InfoCard(content)
        1 -> Panel(content)
        else -> ComposeThemeWrapper(content)
    }
}
