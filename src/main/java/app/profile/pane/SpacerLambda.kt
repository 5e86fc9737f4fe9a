/*
 * Wraps one Hair call with a fixed height as a reusable composable lambda.
 */
package app.profile.pane

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * 重新组合时再次调用 [Hair] 的 lambda。
 */
internal class SpacerLambda(private val height: Dp) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Hair(height)
    }
}
