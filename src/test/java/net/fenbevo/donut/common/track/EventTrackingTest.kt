/*
 * Checks how the tracking object drives its trackers, which it resolves from Koin under the
 * qualifiers 'mixpanel' and 'firebase'. Recorder stands in for both and logs every call as a
 * string, so each assertion compares the exact order of calls one tracker received. Koin is
 * started inside each test and stopped after it. The first test resolves the production
 * trackModule. The second binds the two recorders and drives restoring the stored account id,
 * tracking to a single provider, reset and identify.
 */
package net.fenbevo.donut.common.track

import androidx.test.core.app.ApplicationProvider
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: App.onCreate would resolve the tracking object's trackers before the test gives its own
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventTrackingTest {
    /** Records what the tracking object asks of a tracker. */
    class Recorder : Tracker {
        val calls = mutableListOf<String>()
        override fun trackScreen(name: String) { calls += "screen $name" }
        override fun track(event: String, block: (TrackParams) -> Unit) {
            // The params are captured by applying the caller's block to a fresh TrackParams and
            // appending its map, so a block that adds nothing shows as {}.
            calls += "track $event " + TrackParams().apply(block).params
        }
        override fun identify(userId: String?) { calls += "identify $userId" }
        override fun reset() { calls += "reset" }
        override fun flush() { calls += "flush" }
    }

    /**
     * There is one recorder per qualifier, so calls routed to one provider can be told apart from
     * calls to the other.
     */
    private val mixpanel = Recorder()
    private val firebase = Recorder()

    /**
     * Koin is global, so stopping it after every test lets the next test start its own modules.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun withoutKeysTheAppsTrackersSendNothingAndDoNotFail() {
        startKoin { androidContext(ApplicationProvider.getApplicationContext()); modules(trackModule) }
        val mixpanelTracker = org.koin.core.context.GlobalContext.get().get<Tracker>(named("mixpanel"))
        val firebaseTracker = org.koin.core.context.GlobalContext.get().get<Tracker>(named("firebase"))
        // assertSame shows that both qualifiers resolve to the one NoKeyTracker object.
        assertSame(NoKeyTracker, mixpanelTracker)
        assertSame(NoKeyTracker, firebaseTracker)
    }

    @Test
    fun restoreStoredUserIdentifiesTheStoredAccountAndResetFlushes() {
        // The preference store must be open before the account id is written and before
        // restoreStoredUser reads it.
        Preference.init(ApplicationProvider.getApplicationContext())
        PreferenceKeys.accountId.value = "user-42"
        startKoin {
            modules(module {
                single<Tracker>(named("mixpanel")) { mixpanel }
                single<Tracker>(named("firebase")) { firebase }
            })
        }
        // The trackers are resolved once, on first use of the tracking object, so only this test uses it
        EventTracking.restoreStoredUser()
        // restoreStoredUser identifies the stored id 'user-42' to both trackers.
        assertEquals(listOf("identify user-42"), mixpanel.calls)
        assertEquals(listOf("identify user-42"), firebase.calls)

        // Each track call names one provider, so only that recorder receives it. Click is recorded
        // as 'button_click', and PageView as its page name.
        EventTracking.instance.track(TrackEvent.Click, AnalyticsProvider.Mixpanel) { "btn" eq "share" }
        // A null value put into the params leaves them empty.
        EventTracking.track(TrackEvent.PageView("paywall"), AnalyticsProvider.Firebase) { put("from", null) }
        EventTracking.reset()
        // reset ends in a flush on both trackers, and no 'reset' entry is recorded.
        assertEquals(listOf("identify user-42", "track button_click {btn=share}", "flush"), mixpanel.calls)
        assertEquals(listOf("identify user-42", "track paywall {}", "flush"), firebase.calls)

        // signing in names the user to both trackers
        EventTracking.identify("user-7")
        assertEquals("identify user-7", mixpanel.calls.last())
        assertEquals("identify user-7", firebase.calls.last())
    }
}
