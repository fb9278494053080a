/*
 * Models a tarot reading conversation as a chain of immutable states: waiting for a question,
 * waiting for confirmation, an analysis, a decided draw, then an explanation. Every state from
 * Analysis on holds its predecessor, so the question and analysis stay reachable from any later
 * point.
 */
package ai.lannero.ui.conversation

import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

sealed interface ConversationState {
    data object WaitQuestion : ConversationState
    data class WaitConfirm(val question: String) : ConversationState
    
    /**
     * Source defaults to a user question and aid to null, so callers only pass them for
     * event-started readings.
     */
    data class Analysis(
        val question: String,
        val pattern: String,
        val patternData: List<PatternData>,
        val prev: WaitConfirm,
        val source: ConversationEventKind = ConversationEventKind.UserQuestion,
        val aid: String? = null,
    ) : ConversationState
    
    /**
     * Both decided forms expose the analysis here, so callers can reach it without knowing which
     * form was chosen.
     */
    sealed interface DecidedState : ConversationState { val analysis: Analysis }
    data class CardsDecided(override val analysis: Analysis, val cards: List<TarotCardChoice>) : DecidedState
    data class PhotoTarot(override val analysis: Analysis, val card: PhotoTarotCard) : DecidedState
    
    /**
     * Prev may be either decided form, and the analysis is reached through it.
     */
    data class CardsExplanation(val text: String, val prev: DecidedState) : ConversationState
}

/** Where a reading started: the user's own question or a daily or monthly event. */
typealias SessionSource = ConversationEventKind
