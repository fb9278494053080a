/*
 * Defines the serializable snapshots of a divination session, one per step of the flow. Each later
 * state embeds the one it came from: WaitConfirm holds the question, Analysis keeps its
 * WaitConfirm, and CardsDecided and PhotoTarot wrap an Analysis. Restoring a state therefore
 * brings back its whole path.
 */
package ai.lannero.ui.persistence.serialization

import ai.lannero.ui.conversation.SessionSource
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

/**
 * Serializable forms of the divination states.
 */
@Serializable
internal sealed interface SerializableDivinationState {

    @Serializable
    data object WaitQuestion : SerializableDivinationState

    @Serializable
    data class WaitConfirm(val question: String) : SerializableDivinationState

    @Serializable
    data class Analysis(
        val question: String,
        val pattern: String,
        val patternData: List<PatternData>,
        val prev: WaitConfirm,
        val source: SessionSource? = null,
        val aid: String? = null,
    ) : SerializableDivinationState

    @Serializable
    data class CardsDecided(
        val analysis: Analysis,
        val cards: List<TarotCardChoice>,
    ) : SerializableDivinationState

    /**
     * prev may be any state, including another CardsExplanation, so explanations can nest to any
     * depth.
     */
    @Serializable
    data class CardsExplanation(
        val text: String,
        @Polymorphic val prev: SerializableDivinationState,
    ) : SerializableDivinationState

    @Serializable
    data class PhotoTarot(
        val analysis: Analysis,
        val card: PhotoTarotCard,
    ) : SerializableDivinationState
}
