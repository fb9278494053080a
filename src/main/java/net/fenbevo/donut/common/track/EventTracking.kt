/*
 * Routes analytics events to two trackers that Koin provides under the names "mixpanel" and
 * "firebase". track turns a TrackEvent into an event name and passes it, with the caller's
 * parameter block, to dispatch. dispatch picks one tracker or both according to the
 * AnalyticsProvider. identify and restoreStoredUser set the same user id on both trackers, and
 * restoreStoredUser first reads that id from stored preferences.
 */
package net.fenbevo.donut.common.track

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

object EventTracking : KoinComponent {
    val instance: EventTracking
        get() = this

    private val mixpanelTracker: Tracker by lazy { get<Tracker>(named("mixpanel")) }
    private val firebaseTracker: Tracker by lazy { get<Tracker>(named("firebase")) }
    /**
     * Building this list reads both lazy properties, so both trackers are fetched from Koin as
     * soon as the object is first used, and Koin must already be started by then.
     */
    private val trackers = listOf(mixpanelTracker, firebaseTracker)

    private fun dispatch(name: String, platform: AnalyticsProvider, builder: TrackParams.() -> Unit) {
        Logging.logger("EventTracking").info("platform: $platform, log event: $name")
        when (platform) {
            AnalyticsProvider.Mixpanel -> mixpanelTracker.track(name, builder)
            AnalyticsProvider.Firebase -> firebaseTracker.track(name, builder)
            // The same name and block go to each tracker in list order, Mixpanel then Firebase,
            // and each tracker runs the block on its own TrackParams.
            AnalyticsProvider.All -> trackers.forEach { it.track(name, builder) }
            else -> Unit
        }
    }

    fun track(
        eventType: TrackEvent,
        platform: AnalyticsProvider = AnalyticsProvider.All,
        block: TrackParams.() -> Unit = {},
    ) {
        val name = when (eventType) {
            TrackEvent.ButtonClickEvent -> "button_click"
            is TrackEvent.CustomEvent -> eventType.eventName
        }
        dispatch(name, platform, block)
    }

    fun resetAll() {
        trackers.forEach { it.flush() }
    }

    fun reset() = resetAll()

    fun identify(userId: String) {
        trackers.forEach { it.identify(userId) }
    }

    /**
     * runBlocking holds the calling thread until the preference store yields its first value, so a
     * call from the main thread waits on that read.
     */
    fun restoreStoredUser() {
        val accountPreference = PreferenceKeys.accountId
        val key = accountPreference.key
        val default = accountPreference.defaultValue
        // Reads the stored account id synchronously, falling back to the default on failure
        val accountId = runBlocking {
            runCatching {
                Preference.data.first()[key] ?: default
            }.onFailure {
                Logging.logger("Preference").error("Failed to get ${key.name}", it)
            }.getOrDefault(default)
        }
        // Also runs after a failed read, so the trackers then receive the default account id.
        trackers.forEach { it.identify(accountId) }
    }

    fun flushAll() {
        trackers.forEach { it.reset() }
    }
}
