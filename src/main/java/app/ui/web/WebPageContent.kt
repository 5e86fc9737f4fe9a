/*
 * Shows a full-screen web page under a header. A column placed below the status bar holds
 * PageHeader with the title and back action, a one-line caption with the address, and a WebView
 * that fills the rest of the space and loads that address.
 */
package app.ui.web

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.PageHeader
import app.ui.theme.AppColors

/**
 * 网页页（路由 web/{encodedUrl}/{encodedTitle}）：标题栏、地址，并在 WebView 里打开 [url]。
 */
@Composable
fun WebPageContent(title: String, url: String, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(AppColors.PageBackground).statusBarsPadding()) {
        PageHeader(title = title, onBack = onBack)
        // A long address is cut to one line ending in an ellipsis.
        Text(url, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp), color = AppColors.textHint, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The factory runs only when the WebView is first created, and it is the only place
        // loadUrl is called.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // Links open inside this view instead of handing off to a browser.
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
