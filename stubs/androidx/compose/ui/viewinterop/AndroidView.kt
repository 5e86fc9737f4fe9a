// STAND-IN for Compose-Android's AndroidView: builds the view once with [factory] and runs [update]
// after each composition. The headless scene does not draw Android views; the modifier's box keeps
// the layout.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {},
) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    // Unlike Compose on Android, the view is never attached, so it is never measured, laid out or
    // drawn.
    Box(modifier)
    SideEffect { update(view) }
}
