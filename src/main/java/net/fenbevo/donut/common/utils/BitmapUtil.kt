/*
 * Helpers that compress, crop and rotate bitmaps, save them to shared storage and hand them to
 * other apps through the share sheet. saveToMediaStore inserts a pending MediaStore record, writes
 * JPEG data into it and then clears the pending flag; if any step throws, it writes a file under
 * the external storage root through saveToExternalStorage instead. share writes a JPEG under the
 * app's files directory and passes its content URI to MediaScanner, which opens the system
 * chooser. The BitmapUtil object forwards to these extension functions so they can be called in
 * object form.
 */
package net.fenbevo.donut.common.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.exts.findActivity
import net.fenbevo.donut.common.exts.toContentUri

fun checkStoragePermission(context: Context): Boolean {
    // Only below API 29 is the write permission checked; from API 29 on this returns true without
    // checking anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // API level 29
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // When no activity can be found, the permission cannot be requested, so the result is
            // false.
            val activity = context.findActivity() ?: return false
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1001,
            )
            // False here means the permission was only just requested, so the caller must try
            // again after the user answers.
            return false
        }
    }
    return true
}

/**
 * Compress bitmap to meet size requirement.
 */
fun Bitmap.compressToSize(maxKb: Int = 256): ByteArray {
    val stream = ByteArrayOutputStream()
    var quality = 100
    compress(Bitmap.CompressFormat.JPEG, quality, stream)
    // The limit is in bytes, so the default of 256 gives 262144. Quality drops by 5 per pass and
    // stops at 5, so the bytes returned can still be larger than the limit.
    while (stream.size() > maxKb * 1024 && quality > 5) {
        stream.reset()
        quality -= 5
        compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }
    return stream.toByteArray()
}

/**
 * Crop bitmap to aspect ratio, centered.
 */
fun Bitmap.cropCenter(widthRatio: Float, aspectRatio: Float): Bitmap {
    val width = this.width
    val height = this.height

    val cropWidth = (widthRatio * width).toInt()
    // For a 1000x800 bitmap with widthRatio 0.8 and aspectRatio 1.0, cropWidth and cropHeight are
    // both 800, so x is 100 and y is 0.
    val cropHeight = (cropWidth / aspectRatio).toInt()

    val x = (width - cropWidth) / 2
    val y = (height - cropHeight) / 2

    // If the crop is larger than the bitmap, the offset becomes negative and the size exceeds it;
    // both are clamped. For 1000x600 with ratios 1 and 1, y is -200, which becomes 0, and the
    // height becomes 600.
    return Bitmap.createBitmap(
        this,
        max(0, x), max(0, y),
        min(cropWidth, width), min(cropHeight, height),
    )
}

private fun formatTimestamp(format: String = "yyyyMMdd_HHmmss"): String {
    // Uses the device's local time. The default pattern gives year, month and day, an underscore,
    // then hours, minutes and seconds.
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern(format))
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees) }
    // The matrix lets createBitmap size the result to the rotated bounds, so a 90 degree turn
    // swaps width and height. The true argument turns on filtering.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

suspend fun Bitmap.saveToMediaStore(
    context: Context,
    filename: String? = null,
    folderName: String = "Brainmap",
): Uri? = withContext(Dispatchers.IO) {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, filename ?: "quin_image_${formatTimestamp()}")
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + folderName,
        )
        // A pending record stays hidden from other apps until the flag is cleared after the write.
        put(MediaStore.MediaColumns.IS_PENDING, 1)
    }

    val resolver = context.contentResolver
    val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    var uri: Uri? = null
    try {
        uri = resolver.insert(collection, values)
            ?: throw IOException("Failed to create new MediaStore record")
        // The JPEG is written at quality 80, lower than the 100 used by the file fallback.
        resolver.openOutputStream(uri)?.use { outputStream ->
            compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        }
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        uri
    } catch (e: Exception) {
        Logging.getLogger("BitmapUtil").error("Failed to save image to MediaStore", e)
        // The fallback's file URI, or null, becomes the function's result.
        saveToExternalStorage(this@saveToMediaStore, filename)
    } finally {
        // A record still marked pending was not completed, so remove it
        uri?.let {
            // The flag is still 1 only if the step that clears it was never reached.
            if (values.getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 1) {
                resolver.delete(it, null, null)
            }
        }
    }
}

suspend fun Bitmap.share(context: Context) {
    withContext(Dispatchers.IO) {
        val fileDir = File(context.filesDir, "shared")
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val file = File(fileDir, "shared_${System.currentTimeMillis()}.jpg")
        try {
            file.outputStream().use { compress(Bitmap.CompressFormat.JPEG, 80, it) }
            val uri = file.toContentUri()
            // Starting the chooser happens on the main thread. The file write above stays on IO.
            withContext(Dispatchers.Main) {
                MediaScanner.scanFile(context, uri)
            }
        } catch (e: IOException) {
            Logging.getLogger("BitmapUtil").debug("Share Bitmap failed with: $e")
        }
    }
}

private fun saveToExternalStorage(bitmap: Bitmap?, filename: String?): Uri? {
    if (bitmap == null) return null

    // Saves into a Quin folder under the external storage root, creating it if it is missing.
    val path = Environment.getExternalStorageDirectory().toString() + "${File.separator}Quin"
    val directory = File(path)
    if (!directory.exists()) {
        directory.mkdirs()
    }

    // A given filename gets the timestamp appended directly, with no separator.
    val file = File(directory, "${filename ?: "quin_image_"}${formatTimestamp()}.jpg")

    return try {
        val stream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.close()
        Uri.fromFile(file)
    } catch (e: Exception) {
        Logging.getLogger("BitmapUtil").error("Failed to save image to alternate SD card", e)
        null
    }
}

/** Offers the saved image to other apps through the system share sheet. */
private object MediaScanner {
    fun scanFile(context: Context, uri: Uri) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

object BitmapUtil {
    /**
     * Qualified by package, because an unqualified call would resolve to this member and call
     * itself.
     */
    fun checkStoragePermission(context: Context) = net.fenbevo.donut.common.utils.checkStoragePermission(context)

    fun compressToSize(bitmap: Bitmap, maxKb: Int = 256) = bitmap.compressToSize(maxKb)

    /** JPEG at quality 80. */
    fun compressToBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()

    /**
     * Same result as compressToSize.
     */
    fun compress(bitmap: Bitmap, maxKb: Int) = bitmap.compressToSize(maxKb)

    /**
     * The second and third arguments are passed as widthRatio and aspectRatio.
     */
    fun cropCenter(bitmap: Bitmap, width: Float, height: Float) = bitmap.cropCenter(width, height)

    fun rotate(bitmap: Bitmap, degrees: Float) = bitmap.rotate(degrees)

    /**
     * Uses the default filename and folder.
     */
    suspend fun saveToMediaStore(bitmap: Bitmap, context: Context) = bitmap.saveToMediaStore(context)

    @JvmStatic
    suspend fun shareBitmap(bitmap: Bitmap, context: Context) = bitmap.share(context)
}
