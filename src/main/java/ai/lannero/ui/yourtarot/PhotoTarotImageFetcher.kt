/*
 * Supplies Coil with tarot card images, reading from the disk cache first and otherwise loading
 * bytes and caching them. On a cache miss, fetch gets bytes from fetchImageBytes: a JPEG of the
 * placeholder drawable for task "-1", or else Base64 decoded from the card service. It writes
 * those bytes to the cache and serves them from the new snapshot, or from memory when nothing was
 * written. Factory builds one fetcher per request and passes the loader's disk cache lazily.
 */
package ai.lannero.ui.yourtarot

import app.appconfig.appContext
import android.graphics.Bitmap
import android.util.Base64
import ai.lannero.ui.conversation.ConversationResources
import androidx.core.content.res.ResourcesCompat
import coil3.ImageLoader
import coil3.asImage
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.disk.DiskCache
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import coil3.toBitmap
import java.io.ByteArrayOutputStream
import java.io.IOException
import net.fenbevo.donut.common.utils.Logging
import okio.buffer
import okio.source
import okio.use
import tech.cylato.api.generatecard.CardGenerationService

class PhotoTarotImageFetcher(
    private val data: PhotoTarotImage,
    private val options: Options,
    private val diskCache: Lazy<DiskCache?>,
    private val requester: CardGenerationService,
) : Fetcher,
 Logging {
    /**
     * The request's own key wins, then imageKey, then taskId, so cards of one task with different
     * keys are cached as separate entries.
     */
    private val diskCacheKey: String
        get() = options.diskCacheKey ?: data.imageKey ?: data.taskId

    /**
     * The non-null assertion throws NullPointerException when the image loader has no disk cache.
     */
    private val fileSystem
        get() = diskCache.value!!.fileSystem

    override suspend fun fetch(): FetchResult {
        // check disk cache
        val snapshot = openDiskSnapshot()
        if (snapshot != null) {
            // find image in disk cache
            return SourceFetchResult(createImageSource(snapshot), null, DataSource.DISK)
        }
        // The failure is logged and then rethrown, so Coil still receives the error.
        val image = runCatching { fetchImageBytes() }.onFailure { e ->
            Logging.logger("PhotoTarotImage").error("failed load image from network", e)
        }.getOrThrow()
        val diskSnapshot = writeDiskCache(image)

        val source =
            if (diskSnapshot == null) {
                ImageSource(image.inputStream().source().buffer(), fileSystem)
            } else {
                createImageSource(diskSnapshot)
            }

        return SourceFetchResult(source, null, DataSource.NETWORK)
    }

    private suspend fun fetchImageBytes(): ByteArray {
        // For task "-1", the drawable is drawn at its intrinsic size and compressed to JPEG at
        // quality 60. If the drawable is null, the code falls through to the service call.
        if (data.taskId == "-1") {
            val drawable = ResourcesCompat.getDrawable(appContext.resources, ConversationResources.placeholderImage, null)
            if (drawable != null) {
                val image = drawable.asImage().toBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight)
                return ByteArrayOutputStream().use {
                    image.compress(Bitmap.CompressFormat.JPEG, 60, it)
                    it.toByteArray()
                }
            }
        }
        // A present imageKey asks refreshCard, otherwise getCard by taskId. A null reply becomes
        // an IOException.
        return (if (data.imageKey != null) requester.refreshCard(data.imageKey) else requester.getCard(data.taskId))
            ?.let { Base64.decode(it, Base64.DEFAULT) }
            ?: throw IOException("task image not found")
    }

    private fun openDiskSnapshot(): DiskCache.Snapshot? {
        // When reads are disabled the cache is skipped, even if it holds the key.
        if (!options.diskCachePolicy.readEnabled) return null

        return diskCache.value?.openSnapshot(diskCacheKey)
    }

    private fun createImageSource(snapshot: DiskCache.Snapshot): ImageSource {
        return ImageSource(snapshot.data, fileSystem, diskCacheKey, snapshot)
    }

    private fun writeDiskCache(image: ByteArray): DiskCache.Snapshot? {
        // check if cwe can write snapshot
        if (!options.diskCachePolicy.writeEnabled) return null

        // With no cache or no editor nothing is written, and fetch then serves the bytes from
        // memory.
        val editor = diskCache.value?.openEditor(diskCacheKey) ?: return null
        try {
            fileSystem.sink(editor.data, false).buffer().use {
                it.write(image)
            }
        } catch (e: Exception) {
            // Aborting drops the partly written entry before the error is rethrown.
            editor.abort()
            throw e
        }
        // The snapshot of the committed entry is what fetch then reads the image from.
        return editor.commitAndOpenSnapshot()
    }

    class Factory(private val requester: CardGenerationService) : Fetcher.Factory<PhotoTarotImage> {
        override fun create(
            data: PhotoTarotImage,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher {
            // lazy delays reading imageLoader.diskCache until the fetcher first needs it.
            return PhotoTarotImageFetcher(data, options, lazy { imageLoader.diskCache }, requester)
        }
    }
}
