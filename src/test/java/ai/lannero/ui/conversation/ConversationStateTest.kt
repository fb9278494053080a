/*
 * Pure checks on conversation logic, with no server or UI. They cover which operations a state
 * allows through asRequisite, the card count and whose turn it is for a state, and how dialogue
 * messages match and convert. The shared fixtures are a question waiting for confirmation and a
 * three-position analysis built on it.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.conversation.dialogue.DialogueMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.cylato.api.PatternData

class ConversationStateTest {
    private val confirm = ConversationState.WaitConfirm("Will I find a new job?")
    /**
     * A three-card analysis whose positions are past, present and future, with the confirm state
     * as its predecessor.
     */
    private val analysis = ConversationState.Analysis(
        confirm.question, "three_card",
        listOf(PatternData("past", ""), PatternData("present", ""), PatternData("future", "")), confirm,
    )

    @Test
    fun eachOperationRunsOnlyInItsState() {
        // asRequisite returns a value when the operation may run from the given state, and null
        // otherwise.
        assertNotNull(Operation.Ask.asRequisite(ConversationState.WaitQuestion))
        assertNull(Operation.Ask.asRequisite(confirm))
        assertNotNull(Operation.Pattern.asRequisite(confirm))
        assertNull(Operation.Pattern.asRequisite(analysis))
        // Any decided state can be explained, a photo card as well as drawn cards.
        val photo = ConversationState.PhotoTarot(analysis, PhotoTarotCard("c1", null, "The Star", "hope"))
        assertNotNull(Operation.Explanation.asRequisite(photo))
        assertNull(Operation.Explanation.asRequisite(analysis))
        assertNotNull(Operation.Chat.asRequisite(ConversationState.CardsExplanation("reading", photo)))
    }

    @Test
    fun cardCountAndTurnFollowTheAnalysis() {
        assertEquals(3, countCards(analysis))
        // A state without a spread counts as one card.
        assertEquals(1, countCards(confirm))
        assertTrue(isUserTurn(analysis))
        // The same analysis coming from a daily event is not the user's turn.
        assertFalse(isUserTurn(analysis.copy(source = ConversationEventKind.EventDaily)))
    }

    @Test
    fun labeledMessageReplacesTheOneWithItsId() {
        val streamed = DialogueMessage.CardExplanation("m1", "The Fool", finished = false)
        val done = DialogueMessage.CardExplanation("m1", "The Fool, upright: a new start.")
        // Messages match on their id, "m1", even though their texts differ, so a streamed message
        // is replaced by its finished form.
        assertTrue(streamed.matchesNewMessage(done))
        assertFalse(DialogueMessage.UserMessage("hi").matchesNewMessage(done))
        // An unfinished explanation is not sent to the server as history.
        assertNull(streamed.toMessage())
        assertNotNull(done.toMessage())
    }
}
