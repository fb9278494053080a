/*
 * Tests the divination DAO and the divination summary DAO on an in-memory database. Snapshots are
 * built from a DivinationKey through createSnapshot with a fixed two-message dialogue, then saved.
 * They are read back through the full list, the drawn-only list, the content flow and the per-chat
 * flow. The feedback flag is then updated, and the row is deleted with the key rebuilt from the
 * stored item. The summary test checks that a second insert for the same divination id replaces
 * the first.
 */
package divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import database.AskquinDatabase
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import summary.DivinationSummary
import tech.cylato.api.Mood

@RunWith(RobolectricTestRunner::class)
class DivinationDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AskquinDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Every snapshot carries the same two dialogue messages, which is why the message count read
     * back later is 2. drawnAt is passed straight through, and a null value keeps the snapshot out
     * of the drawn list.
     */
    private fun snapshot(key: DivinationKey, question: String, drawnAt: Instant?) = key.createSnapshot(
        ConversationState.WaitConfirm(question), drawnAt,
        listOf(DialogueMessage.UserMessage(question), DialogueMessage.AssistantMessage("Shall we draw?", "a1")),
        null, null, null, false, "Iris", null, null,
    )

    @Test
    fun savedDivinationIsObservedWithItsContent() = runBlocking {
        val dao = db.divinationDao()
        // Each DivinationKey() built without arguments yields its own id, as the set comparison
        // below expects two distinct ids.
        val first = snapshot(DivinationKey(), "Will I move?", Instant.now())
        val second = snapshot(DivinationKey(), "Is it love?", null)
        dao.saveDivination(first)
        dao.saveDivination(second)
        // A copy with the same id replaces the stored row rather than adding a third.
        dao.saveDivination(second.copy(title = "Is it love? (again)"))

        val all = dao.observeAllDivinations().first()
        assertEquals(setOf(first.id, second.id), all.map { it.id }.toSet())
        assertEquals("Is it love? (again)", all.single { it.id == second.id }.title)
        assertEquals(first.content, all.single { it.id == first.id }.content)
        // Only the snapshot with a non-null drawnAt appears among the drawn divinations.
        assertEquals(listOf(first.id), dao.observeDrawnDivinations().first().map { it.id })
        assertEquals(first.content, dao.observeDivinationContent(first.id).first().content)

        dao.updateHasFeedback(true, first.id)
        val item = dao.observePurchaseByChatId(first.id).first()!!
        assertTrue(item.hasFeedback)
        assertEquals(2, item.messageCount)
        // toKey rebuilds the key from the stored id and creation time. It must equal the original
        // key so that deletion finds the row.
        assertEquals(DivinationKey(first.id, first.createAt), item.toKey())

        dao.deleteDivination(item.toKey())
        // After deletion the per-chat flow emits null.
        assertNull(dao.observePurchaseByChatId(first.id).first())
    }

    @Test
    fun summaryIsKeptPerDivination() = runBlocking {
        val dao = db.divinationSummaryDao()
        assertNull(dao.getSummaryByDivinationId("d1"))
        dao.insertSummary(DivinationSummary("d1", "Rest", "A calm week", Mood.CALM))
        // This insert uses the same id 'd1', so the later title, text and mood win.
        dao.insertSummary(DivinationSummary("d1", "Act", "A bright week", Mood.JOY))
        assertEquals(DivinationSummary("d1", "Act", "A bright week", Mood.JOY), dao.getSummaryByDivinationId("d1"))
    }
}
