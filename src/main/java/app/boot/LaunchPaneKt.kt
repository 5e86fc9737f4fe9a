package app.boot

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import buttonrow.ButtonRow
import buttonrow.ButtonRowHolder
import buttonrow.ButtonRowState
import com.taldafen.vault.splash.LaunchGateModel

@Composable
fun LaunchPane(
    onNavigateHome: () -> Unit,
    modifier: Modifier,
    model: LaunchGateModel = viewModel(),
) {
    // Throws ClassCastException unless the host is an AppCompatActivity; startSplashGate needs
    // that activity.
    val context = LocalContext.current as AppCompatActivity
    val showSplash by model.showSplashLoading.collectAsState()
    // Shared state instance, created once and reused across compositions
    val buttonRowState = remember {
        // The holder's instance wins if set, so every LaunchPane shares one state; only the first
        // caller stores a new one.
        ButtonRowHolder.current ?: ButtonRowState().also { ButtonRowHolder.current = it }
    }

    // Keyed on Unit, so it runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        model.startSplashGate(context)
    }
    // Restarts only when a different model instance is passed.
    LaunchedEffect(model) {
        model.collectEffects(onNavigateHome)
    }
    Box(modifier = modifier.fillMaxSize()) {
        // ButtonRow is composed only while showSplash is true.
        if (showSplash) {
            ButtonRow(
                buttonRowState,
                modifier = Modifier
                    .align(Alignment.BottomCenter),
            )
        }
    }
}
