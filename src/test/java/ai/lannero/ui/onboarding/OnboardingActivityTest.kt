/*
 * Launches OnboardingActivity under Robolectric and checks that the greeting's subtitle is on
 * screen after half a second of compose time. The startup provider is set up by hand first, and
 * the compose clock only moves when the test advances it.
 */
package ai.lannero.ui.onboarding

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** OnboardingActivity opens on the greeting. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    /**
     * An empty rule, so it attaches to whichever activity ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theActivityOpensOnTheGreeting() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric starts no manifest provider: start the startup provider as the system does.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.lannero.androidx-startup")
        // Paused, so animations move only through advanceTimeBy.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(OnboardingActivity::class.java)
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText(app.getString(ai.lannero.R.string.hello_page_subtitle)).assertExists()
    }
}
