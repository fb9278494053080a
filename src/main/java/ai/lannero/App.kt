/*
 * Sets up the app process and holds its stored version flags. onCreate sets the channel and starts
 * Koin, then runs the migrations, reschedules the daily notification, restores the tracked user
 * and starts a quota usage refresh. The image loader and the refresh both take their services from
 * Koin, so neither may run before startKoin. The companion properties read and write preference
 * keys directly, so their values last across launches.
 */
package ai.lannero

import android.app.Application
import android.content.Context
import android.os.Build
import app.appconfig.ChannelConfig
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.svg.SvgDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.utils.ClassLogger
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.scope
import network.okHttpClient
import ai.lannero.credits.QuotaUsageStore
import ai.lannero.notification.DailyNotificationScheduler
import ai.lannero.ui.yourtarot.PhotoTarotImageFetcher
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import tech.cylato.api.generatecard.CardGenerationService

class App : Application(), SingletonImageLoader.Factory, ClassLogger {

    private fun setupPlaceholder() {
    }

    /**
     * Each deck migration runs only when it applies to the stored version. Below 130, the new
     * badge is switched off and 130 is stored, so later launches skip that step; for example, a
     * stored 120 becomes 130 after one run.
     */
    private fun migrateIfNeeded() {
        logger.info("migrate from $version to 130")

        deckMigrations.forEach { deck ->
            if (deck.appliesTo(version)) deck.migrate()
        }

        if (version < 130) {
            PreferenceKeys.showNewBadge.value = false
            version = 130
        }
    }

    /**
     * Coil asks this factory for its singleton loader, which serves every image request in the
     * app.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(this)
            .components {
                // The lambda asks okHttpClient() for a client whenever Coil needs one to make a
                // call.
                add(OkHttpNetworkFetcherFactory(callFactory = { okHttpClient() }))
                add(SvgDecoder.Factory())
                // Android 9 (API 28) and newer get the platform animated decoder; older versions
                // fall back to GifDecoder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(AnimatedImageDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                // The fetcher takes CardGenerationService from Koin, so the first image load needs
                // Koin to be running already.
                add(PhotoTarotImageFetcher.Factory(get<CardGenerationService>()))
            }
            .build()
    }

    companion object {
        /**
         * The version of the last finished migration, not the app version.
         */
        var version: Int
            get() = PreferenceKeys.lastMigrationVersion.value
            set(value) {
                PreferenceKeys.lastMigrationVersion.value = value
            }
        var prevVersion: Int
            get() = PreferenceKeys.lastVersion.value
            set(value) {
                PreferenceKeys.lastVersion.value = value
            }
        var isFlagSet: Boolean
            get() = PreferenceKeys.crashReportChoiceMade.value
            set(value) {
                PreferenceKeys.crashReportChoiceMade.value = value
            }
        var hasNewVersion: Boolean
            get() = PreferenceKeys.hasNewVersion.value
            set(value) {
                PreferenceKeys.hasNewVersion.value = value
            }
    }

    override fun onCreate() {
        super.onCreate()
        ChannelConfig.setChannel("huawei")

        // Koin runs with its logging turned off.
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@App)
            modules(appModules)
        }

        migrateIfNeeded()
        setupPlaceholder()
        DailyNotificationScheduler.reschedule(this)
        EventTracking.restoreStoredUser()
        // The last known quota usage, kept in the store the screens read for as long as the app runs.
        // It starts once onCreate has returned, on the main thread where the screens read it; a
        // failure is only logged.
        scope.launch(Dispatchers.Main) {
            runCatching { get<QuotaUsageStore>().refreshUsage() }.onFailure { logger.error("Failed to read the stored usage", it) }
        }
    }

    override fun onTerminate() {
        // Koin stops before the platform handles termination.
        stopKoin()
        super.onTerminate()
    }

}
