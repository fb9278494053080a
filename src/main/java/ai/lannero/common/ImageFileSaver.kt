package ai.lannero.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import net.fenbevo.donut.common.exts.toContentUri
import java.io.File
import java.io.IOException

/**
 * Files go under the app's private filesDir, in the subfolder named by each call.
 */
class ImageFileSaver(private val context: Context) {

    private fun getOrCreateDirectory(context: Context, folder: String): File? {
        // Get the private files directory (e.g., /data/data/com.your.app/files)
        val filesDir = context.filesDir

        // Get or create the target subdirectory within the private path
        val tarotDir = File(filesDir, folder)

        // Create the directory if it doesn't already exist
        if (!tarotDir.exists()) {
            // mkdirs also creates missing parents. A false result returns null, so nothing is
            // written.
            val failToCreate = !tarotDir.mkdirs()
            // Check for errors
            if (failToCreate) {
                println("Error: Could not create directory: ${tarotDir.absolutePath}")
                return null
            }
        }
        return tarotDir
    }

    fun getFileUri(fileName: String, folder: String): Uri? {
        val directory = getOrCreateDirectory(context, folder) ?: return null
        val file = File(directory, fileName)
        // This returns null when the file is absent, though the folder is still created.
        return if (file.exists()) file.toContentUri() else null
    }

    /**
     * A file with the same name is overwritten. PNG is lossless, so the quality value of 100 has
     * no effect.
     */
    fun saveBitmap(bitmap: Bitmap, fileName: String, folder: String): Uri? {
        val directory = getOrCreateDirectory(context, folder) ?: return null
        val file = File(directory, fileName)
        try {
            file.outputStream().use { fos ->
                // Compress the Bitmap into the OutputStream
                // Use PNG for transparent background, or JPEG/WebP for smaller file size
                // Quality is an integer between 0 (max compression) and 100 (max quality)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            val finalFileUri = file.toContentUri()  // Get Uri for the file (to expose for saver)
            return finalFileUri
        } catch (e: IOException) {
            // Handle any input/output errors
            return null
        }
    }


    fun saveBytes(bytes: ByteArray, fileName: String, folder: String): Uri? {
        // Decode the ByteArray into a Bitmap
        // BitmapFactory.decodeByteArray returns null if decoding fails
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null

        return saveBitmap(bitmap, fileName, folder)
    }
}
