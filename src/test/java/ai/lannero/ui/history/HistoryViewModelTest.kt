/*
 * Saves two divination snapshots straight into DivinationDao and checks that HistoryViewModel's
 * historyItems flow lists both, resolves each record's master, and drops one after deleteHistory.
 * The flow is collected on the main dispatcher from a GlobalScope job. The test polls with until
 * for each expected list, then cancels that job. One server serves the whole class and is stopped
 * once after the last test.
 */
package ai.lannero.ui.history

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import androidx.test.core.app.ApplicationProvider
import divination.DivinationDao
import divination.DivinationKey
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.until
import testing.useServer
import net.fenbevo.donut.common.Initializer

/** All history lists every stored divination, newest state included, and deletes one on request. */
@RunWith(RobolectricTestRunner::class)
class HistoryViewModelTest {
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
     * The two snapshots made below share the same confirmation state and two messages; they differ
     * only in question, drawnAt and role.
     */
    private fun snapshot(question: String, drawnAt: Instant?, role: String) = DivinationKey().createSnapshot(
        ConversationState.WaitConfirm(question), drawnAt,
        listOf(DialogueMessage.UserMessage(question), DialogueMessage.AssistantMessage("Shall we draw?", "a1")),
        null, null, null, false, role, null, null,
    )

    @Test
    fun historyListsEveryDivinationAndDeletesOne() = runBlocking {
        // Expects Koin to be running already; GlobalContext.get() throws if nothing has started
        // it.
        val koin = GlobalContext.get()
        val dao = koin.get<DivinationDao>()
        val drawn = snapshot("Will I move?", Instant.now(), "Iris")
        // No drawn time, and a master name that matches no role, to exercise the fallback checked
        // below.
        val open = snapshot("Is it love?", null, "No such master")
        dao.saveDivination(drawn)
        dao.saveDivination(open)

        val vm = HistoryViewModel(dao, koin.get())
        var items: List<DivinationHistory> = emptyList()
        // Collected on Main so updates arrive through the main looper; the job is cancelled at the
        // end so it does not outlive the test.
        val watching = GlobalScope.launch(Dispatchers.Main) { vm.historyItems.collect { items = it } }
        until("the list") { items.size == 2 }
        assertEquals(setOf(drawn.id, open.id), items.map { it.id }.toSet())
        // A master the role list doesn't know falls back to the default one.
        assertEquals("Iris", items.single { it.id == open.id }.tarotRole.id)

        // Deletion goes by the history item's key, not by its id.
        vm.deleteHistory(items.single { it.id == drawn.id }.key)
        // The flow must emit the shorter list on its own after the delete; the test never reloads.
        until("the deletion") { items.map { it.id } == listOf(open.id) }
        watching.cancel()
    }
}
