/*
 * Turns a File into a content URI through FileProvider, using the package name plus
 * ".contentprovider" as authority.
 */
package net.fenbevo.donut.common.exts

import android.net.Uri
import androidx.core.content.FileProvider
import app.appconfig.appContext
import java.io.File

fun File.toContentUri(): Uri {
    val uri =
        FileProvider.getUriForFile(
            appContext, appContext.packageName + ".contentprovider", this
        )
    return uri
}
