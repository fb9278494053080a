/*
 * Copies a URI's content into the shared Downloads collection. A MediaStore row is inserted as
 * pending and the bytes are copied into it. The row is then published, or deleted if the copy
 * fails.
 */
package net.fenbevo.donut.common.utils

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.appconfig.contentResolver
import net.fenbevo.donut.common.exts.copyTo
import net.fenbevo.donut.common.exts.toFileName

private val PICTURES_FENBEVO_PATH =
    Environment.DIRECTORY_PICTURES + "/FenbeVo"

fun saveToDownloads(src: Uri, name: String): Uri? {
    val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    val displayName = name.toFileName()
    val path = Environment.DIRECTORY_DOWNLOADS
    return insertMediaEntry(src, collection, displayName, path)
}

private fun insertMediaEntry(
    src: Uri,
    mediaCollection: Uri,
    displayName: String,
    relativePath: String,
): Uri? {
    val contentValues = ContentValues()
    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
    contentValues.put(
        MediaStore.MediaColumns.RELATIVE_PATH,
        relativePath
    )
    // While pending, the entry stays hidden from other apps until the update below clears the
    // flag.
    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
    when {
        // A name such as chart.png gets image/png; other names get no MIME type here.
        displayName.endsWith("png") -> contentValues.put(
            MediaStore.MediaColumns.MIME_TYPE,
            "image/png",
        )
    }
    // A null from insert, or a failed copy, ends in null.
    contentResolver.insert(mediaCollection, contentValues)?.let { uri ->
        if (src.copyTo(uri)) {
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentResolver.update(
                uri,
                contentValues,
                null,
                null,
            )
            return uri
        }
        contentResolver.delete(uri, null, null)
    }
    return null
}
