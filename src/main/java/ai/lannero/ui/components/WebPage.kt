package ai.lannero.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows the page at url. factory makes and sets up the WebView before the page loads. Back goes back in
 * the page's history and, at its first page, calls onClose.
 */
@Composable
fun WebPage(
    url: String,
    modifier: Modifier = Modifier,
    factory: (Context) -> WebView = ::WebView,
    onClose: () -> Unit,
) {
    var webView by remember { mutableStateOf<WebView?>(null) }
    BackHandler {
        val view = webView
        if (view != null && view.canGoBack()) view.goBack() else onClose()
    }
    AndroidView(
        factory = { context ->
            factory(context).also {
                it.loadUrl(url)
                webView = it
            }
        },
        modifier = modifier,
        onRelease = {
            webView = null
            it.destroy()
        },
    )
}

/** Shows the page at url with scripts on; onRelease gets the WebView when it leaves the screen. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebContent(
    url: String,
    modifier: Modifier = Modifier,
    onRelease: (WebView) -> Unit = { it.destroy() },
) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = WebViewClient()
                loadUrl(url)
            }
        },
        modifier = modifier,
        onRelease = onRelease,
    )
}
