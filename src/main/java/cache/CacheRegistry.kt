package cache

import app.appconfig.appContext
import coil3.SingletonImageLoader

/** The app's caches of what a signed-in account has loaded; sign-out clears them. */
class CacheRegistry private constructor() {
    /** Drops the loaded images from memory and disk. */
    fun clear() {
        val loader = SingletonImageLoader.get(appContext)
        loader.memoryCache?.clear()
        loader.diskCache?.clear()
    }

    companion object {
        private val instance = CacheRegistry()

        fun getInstance(): CacheRegistry = instance
    }
}
