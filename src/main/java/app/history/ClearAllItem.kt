/*
 * Shows one full-width, centered line of text that sets a caller-owned boolean state to true when
 * tapped; nothing here ever resets it to false.
 */
package app.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.R

/**
 * The "clear all" text across the grid; tapping it turns on the
 * confirmation dialog's state.
 */
internal class ClearAllItem(
    private val state: MutableState<Boolean>,
) {
    /**
     * Called as ClearAllItem(state)(), so a new instance made on each composition still writes the
     * same caller-owned state.
     */
    @Composable
    operator fun invoke() {
        // clickable comes before padding, so the vertical padding lies inside the tap area; a tap
        // while the state is already true just writes true again.
        Text(
            text = stringResource(R.string.history_clear_all),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { state.value = true }
                .padding(vertical = 14.dp),
            color = AppColors.actionText,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
