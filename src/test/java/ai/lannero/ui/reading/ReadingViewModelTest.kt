/*
 * Checks ReadingViewModel against a replacement server that is started once for the class and
 * stopped after it. Three divinations go in through the Koin-provided DivinationDao: one drawn
 * now, one drawn five days ago, and one never drawn. The view model must list only the first in
 * its history, tied to the Leo role from the server's list. Its launch arguments must carry the
 * stored id and content, and the role list must mark Leo as premium and Iris as not.
 */
package ai.lannero.ui.reading

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import androidx.test.core.app.ApplicationProvider
import divination.DivinationDao
import divination.DivinationKey
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.until
import testing.useServer
import net.fenbevo.donut.common.Initializer

/** The Reading tab: masters from the server's role list, and divinations drawn in the last three days. */
@RunWith(RobolectricTestRunner::class)
class ReadingViewModelTest {
    companion object {
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Before
    fun setUp() {
        // What the manifest's startup provider runs in the app; the built-in master reads its texts through it.
        Initializer().initialize(ApplicationProvider.getApplicationContext())
        useServer(server)
    }

    /**
     * Builds a snapshot waiting for confirmation of the question, with a two-message dialogue and
     * the role id "Leo". A null drawnAt stands for a divination not yet drawn.
     */
    private fun snapshot(question: String, drawnAt: Instant?) = DivinationKey().createSnapshot(
        ConversationState.WaitConfirm(question), drawnAt,
        listOf(DialogueMessage.UserMessage(question), DialogueMessage.AssistantMessage("Shall we draw?", "a1")),
        null, null, null, false, "Leo", null, null,
    )

    @Test
    fun recentDrawnDivinationsShowWithTheirMaster() = runBlocking {
        val koin = GlobalContext.get()
        val dao = koin.get<DivinationDao>()
        val recent = snapshot("Will I move?", Instant.now())
        dao.saveDivination(recent)
        // Five days back falls outside the three-day window the history covers.
        dao.saveDivination(snapshot("Was it fate?", Instant.now().minus(5, ChronoUnit.DAYS)))
        dao.saveDivination(snapshot("Not drawn yet", null))

        val vm = ReadingViewModel(dao, koin.get())
        // History and roles can arrive at different times, so the wait covers both.
        until("the role list and the history") { vm.uiState.value.history.isNotEmpty() && vm.uiState.value.roles.any { it.id == "Leo" } }
        val state = vm.uiState.value
        // Only the recent, drawn divination is listed, while the old one and the undrawn one are
        // left out.
        assertEquals(listOf(recent.id), state.history.map { it.id })
        assertEquals("Leo", state.history.single().tarotRole.id)
        // Reopening hands the stored divination over.
        assertEquals(recent.id, state.history.single().launchArguments.item.id)
        assertEquals(recent.content, state.history.single().launchArguments.content.first())
        // Leo is offered on paid plans only, Iris on every plan.
        assertTrue(state.roles.single { it.id == "Leo" }.isPremium())
        assertFalse(state.roles.single { it.id == "Iris" }.isPremium())
    }
}
