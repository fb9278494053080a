package ai.lannero.ui.draw

import ai.lannero.ui.conversation.ConversationActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil3.SingletonImageLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk

/** A reading from the shell by taps: a question, the spread, the shuffle, the wheel, the pattern screen, the streamed reading, a follow-up. */
@RunWith(RobolectricTestRunner::class)
class WheelDrawTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)
    private lateinit var scenario: ActivityScenario<ConversationActivity>

    @Before
    fun setUp() { scenario = shell.open(server, PHONE) }

    @After
    fun tearDown() = scenario.close()

    @Test
    fun aThreeCardDrawFromTheWheelEndsInTheReading() {
        val drawn = shell.drawAReading()
        assertEquals(3, drawn.size)
        // the drawn cards' faces were loaded from the skin's art
        val loaded = SingletonImageLoader.get(ApplicationProvider.getApplicationContext()).memoryCache!!.keys
        assertTrue(loaded.toString(), loaded.any { it.key.startsWith("file:///android_asset/tarot-card/rider_waite/") })
        // each page of the reading, to its end, names the cards in their places
        shell.waitFor("the reading naming $drawn") { shell.click("Next"); drawn.all { shell.shows(": $it, ") } }
    }

    @Test
    fun theFollowUpShowsItsQuestionAndAnswer() {
        shell.drawAReading()
        shell.tap("Skip")
        shell.tap("Ask a follow-up")
        shell.waitFor("Ask your question")
        val field = rule.onAllNodes(hasSetTextAction()).onFirst()
        field.performTextInput("And what about next month?")
        // the send button sits at the field's end
        val f = field.fetchSemanticsNode().boundsInRoot
        val send = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .first { it.boundsInRoot.left >= f.right && it.boundsInRoot.top < f.bottom && it.boundsInRoot.bottom > f.top }
        rule.runOnUiThread { send.config[SemanticsActions.OnClick].action!!.invoke() }
        shell.waitFor("answers: \"And what about next month?\"")
        shell.waitFor("Looking again at")
    }

    companion object {
        private const val PHONE = "13800000301"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
