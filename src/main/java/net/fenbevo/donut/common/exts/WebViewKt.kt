package net.fenbevo.donut.common.exts

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A web view for the app's own pages: scripts and DOM storage on. */
@SuppressLint("SetJavaScriptEnabled")
fun Context.setupWebView(): WebView = WebView(this).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
}

/** Stops the page and frees the view; it is not used again. */
fun WebView.release() {
    stopLoading()
    loadUrl("about:blank")
    removeAllViews()
    destroy()
}

/** The modifier of a screen's outermost layout: the whole window. */
fun Modifier.asScreenRoot(): Modifier = fillMaxSize()

/** A block of a screen: full width with the screens' side margin. */
fun Modifier.screenContainer(): Modifier = fillMaxWidth().padding(horizontal = 24.dp)
