package net.fenbevo.donut.common.exts

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity

fun Context.openUrl(url: String): Boolean {
    return try {
        startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    }
}

fun Context.findActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
