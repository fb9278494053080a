/*
 * Context helpers. openUrl parses a link, including intent: URIs, and starts it as a browsable
 * activity, returning false instead of throwing when the link is malformed or no app handles it.
 * findActivity walks down wrapped contexts to the ComponentActivity underneath.
 */
package net.fenbevo.donut.common.exts

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import java.net.URISyntaxException

fun Context.openUrl(url: String): Boolean {
    return try {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        // An intent: link may open only what a browser could: no named component or selector.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    } catch (e: URISyntaxException) {
        e.printStackTrace()
        false
    }
}

/**
 * Returns null when the chain ends in a context that is neither type.
 */
fun Context.findActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
