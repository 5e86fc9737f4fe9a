/*
 * Wraps one of two pill buttons as a plain (Composer, Int) function: variant 0 draws
 * PrimaryPillButton and any other value draws SecondaryPillButton, both bound to the stored label
 * and onClick.
 */
package app.desk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class ButtonComposable(
    val label: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val variant: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Runs the selected button in the caller's composer with the recorded changed flags
        val content: @Composable () -> Unit = {
            if (variant == 0) {
                PrimaryPillButton(text = label, onClick = onClick)
            } else {
                SecondaryPillButton(text = label, onClick = onClick)
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed or 1)
    }
}
