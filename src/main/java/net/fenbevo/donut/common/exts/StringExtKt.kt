/*
 * String helpers for colors, URLs and file names. toColor maps empty or unparsable strings to
 * transparent, and toFileName keeps a path's base name and extension, optionally adding a
 * timestamp.
 */
package net.fenbevo.donut.common.exts

import android.util.Patterns
import androidx.compose.ui.graphics.Color
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.toColor(): Color {
    return try {
        if (this.isEmpty()) {
            Color.Transparent
        } else {
            Color(android.graphics.Color.parseColor(this))
        }
    } catch (e: IllegalArgumentException) {
        Color.Transparent
    }
}

fun String.appendTimestamp(): String {
    val now = SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH).format(Date())
    // drop an existing timestamp suffix before appending a new one
    val filePrefix = if (".*-[\\d]{12}$".toRegex().matches(this)) substringBeforeLast("-") else this
    return "$filePrefix-$now"
}

fun String.isWebUrl() = Patterns.WEB_URL.matcher(this).matches()

fun String.toFileName(withTimestamp: Boolean = true) = run {
    // take(64) applies before the 13-character timestamp suffix, so the base can reach 77
    // characters.
    val base = File(this).nameWithoutExtension.take(64).let { name ->
        if (withTimestamp) {
            name.appendTimestamp()
        } else {
            name
        }
    }
    val ext = File(this).extension.let { ext ->
        if (ext.isNotEmpty()) {
            ".$ext"
        } else {
            ""
        }
    }
    "$base$ext"
}
