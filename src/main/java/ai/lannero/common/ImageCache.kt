/*
 * A single shared concurrent map from string keys to bitmaps, which exposes only lookups by key.
 */
package ai.lannero.common

import android.graphics.Bitmap
import co.touchlab.stately.collections.ConcurrentMutableMap

data object ImageCache {

    private val bitmapCache = ConcurrentMutableMap<String, Bitmap>()


    fun getBitmap(key: String): Bitmap? {
        return bitmapCache[key]
    }
}
