/*
 * Checks the splash hand-off on a clock the test drives by hand: it launches SplashActivity, moves
 * the compose main clock forward in two steps, and watches which activity the application has been
 * asked to start. At 1,000 ms nothing has started yet; at 2,500 ms MainActivity has.
 */
package ai.lannero.splash

import ai.lannero.MainActivity
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The splash shows a persona for two seconds, then hands over to MainActivity and closes. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theSplashOpensMainActivityAfterItsDelay() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With auto-advance off, the compose clock moves only through advanceTimeBy, so the splash
        // delay cannot run out before the first check.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(SplashActivity::class.java)
        compose.mainClock.advanceTimeBy(1_000)
        // peekNextStartedActivity only looks at the queue of started intents, so an intent sent
        // now would still be there for the final assertion.
        assertNull(shadowOf(app).peekNextStartedActivity())
        compose.mainClock.advanceTimeBy(1_500)
        // The clock now stands at 1,000 + 1,500 = 2,500 ms, past the delay. nextStartedActivity
        // takes the intent off the queue.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
