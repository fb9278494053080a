/*
 * Drives MainActivity's consent screen under Robolectric. After each answer it checks three
 * things: the crash-report choice read back through MainActivity.readEnabled, the App.isFlagSet
 * flag, and which Activity the app starts next. setUp resets the static flags and preferences.
 * Each test then launches the Activity, clicks a button found by its string resource and waits for
 * Compose to be idle.
 */
package ai.lannero

import ai.lannero.ui.conversation.ConversationActivity
import ai.lannero.ui.onboarding.OnboardingActivity
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.until

/** The privacy and crash-report consent, and the screen that follows it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Robolectric starts no manifest provider: start the startup provider as the system does.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.lannero.androidx-startup")
        // The preference store outlives one test in this JVM: every test begins as a fresh install.
        Preference.put(PreferenceKeys.sendCrashReport, false)
        App.isFlagSet = false
        App.prevVersion = 0
        Preference.put(PreferenceKeys.lastOnboardingState, 0)
    }

    /**
     * Takes the next Activity the application started off Robolectric's queue, so a second call
     * returns null unless another Activity was started.
     */
    private fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * The label comes from getString, so the same call finds the button in whichever locale the
     * test's Config qualifiers select.
     */
    private fun answer(button: Int) {
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText(app.getString(button)).performClick()
        compose.waitForIdle()
    }

    @Test
    fun acceptingTurnsCrashReportsOnAndANewUserGoesToOnboarding() {
        answer(PersonaStrings.agree)
        // Polls because the choice is stored after the click returns; asserting at once could read
        // the old value.
        until("the choice is stored") { MainActivity.readEnabled() }
        assertTrue(App.isFlagSet)
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
    }

    @Test
    fun decliningTurnsCrashReportsOffAndStillMovesOn() {
        // Stores true first, so the check below sees declining turn a stored true into false
        // rather than leave a false in place.
        MainActivity.writeEnabled(true)
        until("the old choice is stored") { MainActivity.readEnabled() }
        // Reset here, so the assertTrue below shows that the answer set the flag.
        App.isFlagSet = false
        answer(PersonaStrings.disagree)
        until("the choice is stored") { !MainActivity.readEnabled() }
        assertTrue(App.isFlagSet)
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun decliningInChineseClosesTheAppAndAsksAgainNextTime() {
        // Under zh-rCN, declining leaves the flag unset and starts no Activity.
        answer(PersonaStrings.disagree)
        assertFalse(App.isFlagSet)
        assertNull(nextScreen())
    }

    @Test
    fun aMadeChoiceSkipsTheConsentAndAFinishedOnboardingOpensTheShell() {
        // With a nonzero previous version and onboarding state 1, MainActivity skips the consent
        // and starts ConversationActivity at once.
        App.prevVersion = 130
        Preference.put(PreferenceKeys.lastOnboardingState, 1)
        ActivityScenario.launch(MainActivity::class.java)
        assertEquals(ConversationActivity::class.java.name, nextScreen())
    }
}
