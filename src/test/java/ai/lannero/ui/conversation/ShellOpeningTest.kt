package ai.lannero.ui.conversation

import ai.lannero.datastore.UserProfileRepository
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk
import testing.until

/** Each opening of the shell: the stored profile takes the server's, and an event popup closed at one opening shows again at the next. */
@RunWith(RobolectricTestRunner::class)
class ShellOpeningTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)

    @Test
    fun aClosedEventPopupShowsAgainAtTheNextOpening() {
        val server = ReplacementServer.start(port = 0)
        shell.signIn(server, "13800000371")
        synchronized(server.state) { server.state.accounts.values.single { it.phone == "13800000371" }.profile["nickname"] = "Mira" }
        ActivityScenario.launch(ConversationActivity::class.java).use {
            val profiles = GlobalContext.get().get<UserProfileRepository>()
            until("the server's profile stored") { runBlocking { profiles.profileFlow.first() }.nickname == "Mira" }
            shell.tap("Explore")
            // the server offers two events' popups, one after the other
            shell.tap("Later")
            shell.tap("Later")
            shell.waitFor("the popups closed") { !shell.shows("Later") }
        }
        ActivityScenario.launch(ConversationActivity::class.java).use {
            shell.tap("Explore")
            shell.waitFor("Later")
        }
        server.stop()
    }
}
