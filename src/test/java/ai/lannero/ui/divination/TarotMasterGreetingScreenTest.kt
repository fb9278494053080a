/*
 * Checks that the tarot master greeting screen shows the default role's greeting title and calls
 * onContinue exactly once when "Start chatting" is tapped. A click counter stands in for the
 * continue callback, and onBack does nothing.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.HostActivityRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import net.fenbevo.donut.common.Initializer
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.reading.model.TarotRole

/** The master's greeting shows the role's greeting and starts the chat from its button. */
@RunWith(RobolectricTestRunner::class)
class TarotMasterGreetingScreenTest {
    private val rule = createComposeRule()

    /**
     * The compose rule is not a rule of its own here. The chain wraps it inside HostActivityRule,
     * so the host is set up before composition and torn down after it.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    @Test
    fun theGreetingStartsTheChat() {
        // Initialization runs before setContent, so the themed screen finds the app's setup in
        // place.
        Initializer().initialize(ApplicationProvider.getApplicationContext())
        val role = TarotRole.defaultRole()
        // This counter counts calls to onContinue, so the final assertion proves there was exactly
        // one call per click.
        var started = 0
        rule.setContent { CylatoTheme { TarotMasterGreetingScreen(role, onContinue = { started++ }, onBack = {}) } }
        rule.onNodeWithText(role.greetingTitle).assertExists()
        rule.onNodeWithText("Start chatting").performClick()
        assertEquals(1, started)
    }
}
