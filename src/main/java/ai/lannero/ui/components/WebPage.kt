package ai.lannero.ui.components

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows [url] in a web view that [factory] builds and keeps links inside it. Back goes back in the
 * page's history first and calls [onClose] when there is none.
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
        modifier = modifier,
        factory = { context ->
            factory(context).apply {
                webViewClient = WebViewClient()
                loadUrl(url)
                webView = this
            }
        },
    )
    DisposableEffect(Unit) {
        onDispose { webView?.destroy() }
    }
}
