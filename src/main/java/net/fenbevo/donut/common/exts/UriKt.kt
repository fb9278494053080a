/*
 * Uri helpers built on the shared content resolver. copyTo streams one URI's content into another
 * and turns any exception into a logged, crash-reported false. getFilePath reads the MediaStore
 * DATA column, and decodeUriString makes readable text for the messages.
 */
package net.fenbevo.donut.common.exts

import android.net.Uri
import android.provider.MediaStore
import app.appconfig.appContext
import app.appconfig.contentResolver
import net.fenbevo.donut.common.utils.CrashReporter
import net.fenbevo.donut.common.utils.Logging
import java.net.URLDecoder

fun Uri.copyTo(dest: Uri): Boolean = try {
    Logging.tagged("UriExt").debug("copyTo: $this -> $dest")
    // The "wt" mode truncates, so a shorter source leaves no old bytes at the end of dest.
    contentResolver.openOutputStream(dest, "wt")?.use { output ->
        contentResolver.openInputStream(this)?.use { input ->
            input.copyTo(output)
        }
    }
    true
} catch (e: Exception) {
    Logging.tagged("UriExt").error("Failed to copy ${decodeUriString(this)} to ${decodeUriString(dest)}", e)
    CrashReporter.trackError(e) {
        key("src", decodeUriString(this@copyTo))
        key("dest", decodeUriString(dest))
    }
    false
}

fun Uri.getFilePath(): String? {
    var result: String? = null
    val projection = arrayOf(MediaStore.MediaColumns.DATA)
    val cursor = appContext.contentResolver.query(this, projection, null, null, null)
    // Null when there is no cursor or no rows; the cursor is closed either way.
    return cursor?.use {
        if (it.moveToFirst()) {
            result = it.getString(it.getColumnIndexOrThrow(projection[0]))
        }
        result
    }
}

/**
 * A null uri decodes to the text "null", and URLDecoder also turns '+' into a space.
 */
fun decodeUriString(uri: Uri?): String = URLDecoder.decode(uri.toString(), "UTF-8")
