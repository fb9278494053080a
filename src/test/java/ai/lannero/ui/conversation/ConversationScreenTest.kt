/*
 * Composes ConversationScreen with its view models made the way the Conversation route makes them,
 * then walks a full reading through the UI. setUp runs the app's initializer, points it at a
 * ReplacementServer, signs in there and puts a signed-in UserSession into Koin. The test taps a
 * suggested question, confirms it if the server asks for that, continues with the spread, finishes
 * the draw with one card per position and waits for the reading text on screen. Each wait pumps
 * the main looper, because the view model's requests answer there.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.HostActivityRule
import ai.lannero.ui.conversation.chat.SuggestedQuestionsViewModel
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.Initializer
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import org.junit.Assert.assertTrue
import org.junit.Before
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.UserSession
import tech.cylato.api.reading.model.TarotRole
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** The conversation screen as the Conversation route shows it: a suggested question, the spread, the draw, the reading. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ConversationScreenTest {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    @Before
    fun setUp() = runBlocking {
        // What the manifest's startup provider runs before the first screen.
        Initializer().initialize(ApplicationProvider.getApplicationContext())
        // The server must be in use before signing in, so the sign-in goes to it.
        useServer(server)
        signInAtServer(server, PHONE)
        // The app's session reads its uid from the stored profile; the test's is signed in with the server's cookie.
        loadKoinModules(module {
            single<UserSession> {
                // The same user id, name and email this session carries are used by the other
                // conversation tests.
                signedInSession("u1", "Reader", "reader@example.org")
            }
        })
    }

    @Test
    fun aSuggestedQuestionGoesToTheSpreadTheDrawAndTheReading() {
        lateinit var vm: DivinationViewModel
        lateinit var draw: DrawCardViewModel
        // The view models are captured in test variables so their state can be read while the UI
        // is driven.
        rule.setContent {
            CylatoTheme {
                // As the Conversation destination makes them, with the launch arguments.
                vm = koinViewModel { parametersOf(ConversationRequest.NewConversation(TarotRole.defaultRole().id)) }
                // The suggested-questions view model receives a single null parameter.
                koinViewModel<SuggestedQuestionsViewModel> { parametersOf(null) }
                draw = koinViewModel()
                ConversationScreen(drawController = rememberStartDrawCardHelper(rememberNavController()))
            }
        }
        rule.waitUntilAtLeastOneExists(hasText("What should I focus on this week?"), 15_000)
        rule.onNodeWithText("What should I focus on this week?").performClick()
        // The view model's requests answer on the main looper.
        rule.waitUntil(15_000) { idle(); !vm.isLoading && (vm.state is ConversationState.WaitConfirm || vm.state is ConversationState.Analysis) }
        // A question the server rewrites is confirmed first.
        if (vm.state is ConversationState.WaitConfirm) {
            rule.waitUntilAtLeastOneExists(hasText("Ask"), 15_000)
            rule.onNodeWithText("Ask").performClick()
        }
        rule.waitUntil(15_000) { idle(); vm.state is ConversationState.Analysis && !vm.isLoading }
        rule.waitUntilAtLeastOneExists(hasText("Continue with this spread"), 15_000)
        rule.onNodeWithText("Continue with this spread").performClick()

        // A non-empty pattern list means the draw has opened with the spread's positions.
        rule.waitUntil(15_000) { idle(); draw.patterns.isNotEmpty() }
        // One upright Sun for every position, so the reading is expected to name "The Sun,
        // upright".
        draw.finishDraw(draw.patterns.map { TarotCardChoice(TarotCardType.THE_SUN, false) })
        rule.waitUntil(15_000) { idle(); vm.state is ConversationState.CardsExplanation && !vm.isLoading }
        assertTrue((vm.state as ConversationState.CardsExplanation).text.contains("The Sun, upright"))
        // substring matching finds the phrase anywhere in the shown reading.
        rule.waitUntilAtLeastOneExists(hasText("reads the cards", substring = true), 15_000)
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        // A number of its own, so this account does not share state with the other tests on the
        // server.
        private const val PHONE = "13800000043"
        // Started on first use, inside setUp.
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
