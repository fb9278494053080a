/*
 * Renders the personality navigation graph at the report route for a test whose answers were
 * written straight into the replacement server. It then taps the last clickable node and checks
 * that the share card shows Save, Share and the "My personality report" text. HostActivityRule is
 * the outer rule, so it wraps the compose rule. The test starts its own server, points ApiClient
 * at it, and signs in before fetching a test id through the Koin-provided PersonalityApi.
 */
package ai.lannero.ui.personality.navigation

import ai.lannero.ui.HostActivityRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.Initializer
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import network.ApiClient
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import stubs.server.TEST_QUESTIONS
import tech.cylato.api.personality.PersonalityApi
import testing.signInAtServer

/** The open report's share button (its top bar's last control) leads to its share card, which offers share and save. */
@RunWith(RobolectricTestRunner::class)
class ReportShareCardTest {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    @Test
    fun theReportOpensItsShareCard() {
        // Runs the app's startup initialization, so the Koin lookup of PersonalityApi below can
        // succeed.
        Initializer().initialize(ApplicationProvider.getApplicationContext())
        val server = ReplacementServer.start(port = 0)
        // ApiClient has to point at this server before the sign-in and fetch below make their
        // calls.
        ApiClient.baseUrl = server.baseUrl
        val testId = runBlocking {
            signInAtServer(server, PHONE)
            get<PersonalityApi>(PersonalityApi::class.java).fetchUnfinishedTestId()
        }
        // Writes answer 4 for every question index into the server's stored test, under the state
        // lock, so the report can be built without answering through the UI.
        synchronized(server.state) { TEST_QUESTIONS.indices.forEach { server.state.tests[testId]!!.answers[it] = 4 } }

        rule.setContent {
            CylatoTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = PersonalityRoutes.Report(testId)) { personalityGraph(nav) }
            }
        }
        // The report counts as shown once any node containing "You rated" exists, and waitUntil
        // fails after 10 seconds.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("You rated", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The share control is taken to be the last node with a click action, the top bar's last
        // control.
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        // The card is ready once a node with the text Save exists.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Save")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").assertExists()
        rule.onNodeWithText("Share").assertExists()
        assertTrue(rule.onAllNodesWithText("My personality report").fetchSemanticsNodes().isNotEmpty())
        server.stop()
    }

    private companion object {
        const val PHONE = "13900000031"
    }
}
