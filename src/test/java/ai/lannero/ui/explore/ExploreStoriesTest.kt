/*
 * Runs the Explore tab's view models through the app's Koin modules against a local
 * ReplacementServer. The tests cover the story list, the discount countdown built from a stored
 * start time, and the like toggle on one story. setUp points the app's client at the shared
 * server, starts Koin only when nothing has started it, and signs a test account in; stop tears
 * Koin down after each test. The view models post their work to the main looper, so the tests wait
 * with waitFor, which idles that looper between checks, or with settle, which idles it with no
 * condition.
 */
package ai.lannero.ui.explore

import ai.lannero.appModules
import app.appconfig.appContext
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Duration.Companion.minutes
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import net.fenbevo.donut.common.utils.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.AuthRepository
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** The explore tab's stories and a story's like button against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ExploreStoriesTest {
    private lateinit var koin: Koin
    private val session = signedInSession("u1")

    @Before
    fun setUp() = runBlocking {
        appContext = ApplicationProvider.getApplicationContext()
        // The server is lazy in the companion, so the first test to reach this line starts it on a
        // free port (port 0 asks for one); later tests in the class reuse it.
        useServer(server)
        Preference.init(ApplicationProvider.getApplicationContext())
        // App starts Koin with its modules; a test started without it starts them here.
        koin = GlobalContext.getOrNull() ?: startKoin { androidContext(ApplicationProvider.getApplicationContext()); modules(appModules) }.koin
        signInAtServer(server, "13900000021")
    }

    @After
    fun stop() {
        // Without this, the next test's setUp would find the old instance through GlobalContext
        // and reuse its singletons.
        stopKoin()
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms so posted work gets to run.
     * The final assertTrue turns a timeout into a test failure instead of a silent return.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(what())
    }

    /**
     * Twenty rounds of idling with 10 ms sleeps, roughly 200 ms, for work that has no condition to
     * wait on.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    @Test
    fun storiesComeFromTheServerFiveAtATime() {
        // The four koin.get() calls are resolved by the types of ExploreViewModel's constructor
        // parameters.
        val vm = ExploreViewModel(session, koin.get(), koin.get(), koin.get(), koin.get())
        waitFor { vm.stories != null }
        val stories = vm.stories!!
        assertEquals("s1", stories.first().sid)
        assertEquals("Will the new job suit me?", stories.first().title)
        // The server's list may hold more stories, but the model is expected to keep at most five.
        assertTrue(stories.size <= 5)
    }

    @Test
    fun theDiscountCountdownRunsThirtyMinutesFromItsStartThenEnds() {
        val storage = koin.get<LocalStorageDataSource>()
        val zone = TimeZone.currentSystemDefault()
        // The start is stored before the view model is created; ten minutes into a thirty-minute
        // window should leave just under twenty.
        runBlocking { storage.setDiscountStartDateTime(Clock.System.now().minus(10.minutes).toLocalDateTime(zone)) }
        val vm = ExploreViewModel(session, koin.get(), koin.get(), koin.get(), koin.get())
        waitFor { vm.discountState.value.isDiscountActive }
        val left = vm.discountState.value.remainingTime
        assertTrue(left > 19.minutes && left <= 20.minutes)
        // Manual control is on while the countdown runs, and setPaused(false) turns it off.
        assertTrue(vm.discountState.value.isManualControlActive)
        vm.setPaused(false)
        assertFalse(vm.discountState.value.isManualControlActive)

        runBlocking { storage.setDiscountStartDateTime(Clock.System.now().minus(31.minutes).toLocalDateTime(zone)) }
        // With the start moved past thirty minutes, the countdown is expected to clear the stored
        // start, so the test waits on storage rather than on the UI state.
        waitFor { runBlocking { storage.storageFlow.first() }.discountStartDateTime == null }
        assertFalse(vm.discountState.value.isDiscountActive)
    }

    @Test
    fun likeThenUnlikeMovesTheCountUpAndBack() {
        // parametersOf hands this story, at 86 likes and not liked by the user, to Koin's factory
        // for StoryLikeViewModel.
        val vm = koin.get<StoryLikeViewModel> { parametersOf(StoryInfo("s2", "Is my friend still angry?", 86, false)) }
        val stories = koin.get<AuthRepository>()
        // Fetches the story list again on each call and picks s2, so every check sees the server's
        // current values.
        fun onServer() = runBlocking { stories.fetchStories("en") }!!.first { it.sid == "s2" }
        vm.toggleLike()
        // The count moves at once, before the server answers; the server side is checked
        // separately just below.
        assertEquals(87, vm.displayedLikes)
        assertTrue(vm.isHasLiked)
        waitFor { onServer().hasLiked == true && onServer().likes == 87 }
        // Lets the reply to the first toggle be handled on the main looper before the second
        // toggle starts.
        settle()
        vm.toggleLike()
        assertEquals(86, vm.displayedLikes)
        waitFor { onServer().hasLiked == false && onServer().likes == 86 }
        settle()
        // Checked again after settling, so a late reply that changed the local flag or count would
        // show up here.
        assertFalse(vm.isHasLiked)
        assertEquals(86, vm.displayedLikes)
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
