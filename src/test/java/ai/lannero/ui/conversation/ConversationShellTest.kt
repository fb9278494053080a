package ai.lannero.ui.conversation

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import quota.QuotaSession
import stubs.server.ReplacementServer
import testing.startAsDevice
import testing.storeSignedIn
import testing.until
import testing.useServer

/** The shell as a signed-in user opens it: the three tabs, each rendered, and the paywall at opening when out of quota. */
@RunWith(RobolectricTestRunner::class)
class ConversationShellTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<ConversationActivity>? = null

    @Before
    fun setUp() {
        useServer(server)
        startAsDevice()
    }

    @After
    fun tearDown() { scenario?.close() }

    /** Signs in at the server as the sign-in screen does and stores the account, with [readsLeft] free readings. */
    private fun openSignedIn(phone: String, readsLeft: Int) {
        storeSignedIn(server, phone)
        synchronized(server.state) { server.state.accounts.values.single { it.phone == phone }.counts.single().used = 3 - readsLeft }
        runBlocking { GlobalContext.get().get<QuotaSession>().fetch() }
        scenario = ActivityScenario.launch(ConversationActivity::class.java)
    }

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun tabsRenderAndOutOfQuotaTheShellOpensOnThePaywall() {
        openSignedIn("13800000201", readsLeft = 3)
        until("the tabs") { shows("Explore") && shows("Reading") && shows("Account") }
        for (tab in listOf("Reading", "Account", "Explore")) {
            rule.onAllNodes(hasText(tab) and hasClickAction())[0].performClick()
            rule.waitForIdle()
        }
        assertEquals(false, shows("Restore purchases"))
        // the same user, out of quota, opens the shell again: the paywall comes at opening
        scenario?.close()
        openSignedIn("13800000201", readsLeft = 0)
        until("the paywall") { shows("Restore purchases") }
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
