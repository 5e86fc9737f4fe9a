/*
 * Launch screen that starts the model's splash gate with the host activity, passes onNavigateHome
 * to the model's effect collection, and overlays a bottom-centred loading bar while
 * showSplashLoading is true.
 */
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
import buttonrow.SplashLoadingBar
import buttonrow.SplashLoadingHolder
import buttonrow.SplashLoadingState
import com.taldafen.vault.splash.LaunchGateModel

@Composable
fun LaunchPane(
    onNavigateHome: () -> Unit,
    modifier: Modifier,
    model: LaunchGateModel = viewModel(),
) {
    // Throws ClassCastException unless the host is an AppCompatActivity; startSplashGate needs
    // that activity.
    val activity = LocalContext.current as AppCompatActivity
    // collectAsState with no initial value requires showSplashLoading to be a StateFlow, and each
    // new value recomposes this function.
    val showSplash by model.showSplashLoading.collectAsState()
    // Shared state instance, created once and reused across compositions
    val loadingState = remember {
        // When the holder is empty, the new state is written into it before use, so a later fresh
        // composition of this screen gets that same object.
        SplashLoadingHolder.current ?: SplashLoadingState().also { SplashLoadingHolder.current = it }
    }

    // Keyed on Unit, so the gate starts once each time this screen enters composition.
    LaunchedEffect(Unit) {
        model.startSplashGate(activity)
    }
    // Restarts only when the model instance changes, so a new onNavigateHome passed on
    // recomposition is not picked up.
    LaunchedEffect(model) {
        model.collectEffects(onNavigateHome)
    }
    Box(modifier = modifier.fillMaxSize()) {
        // SplashLoadingBar is composed only while showSplash is true.
        if (showSplash) {
            SplashLoadingBar(
                loadingState,
                modifier = Modifier
                    .align(Alignment.BottomCenter),
            )
        }
    }
}
