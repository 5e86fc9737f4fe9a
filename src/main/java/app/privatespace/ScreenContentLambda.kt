package app.privatespace

import androidx.compose.runtime.Composable

class ScreenContentLambda(val index: Int, val arg: Int) {
    @Composable
    operator fun invoke() {
        // The changed flags of the compiled form are the Compose compiler's business; only the dot count is passed.
        PinDots(index)
    }
}
