/*
 * Describes the four ways a conversation can be opened as a sealed set, so a when over them, such
 * as the one choosing the tarot role, must handle each case.
 */
package ai.lannero.ui.conversation

import divination.DivinationItem
import divination.DivinationContent
import kotlinx.coroutines.flow.Flow
import tech.cylato.api.PatternData

sealed interface ConversationRequest {
    data class ExistingConversation(val item: DivinationItem, val content: Flow<DivinationContent>) :
        ConversationRequest

    data class NewConversation(val roleId: String) : ConversationRequest

    data class EventConversation(
        val question: String,
        val pattern: String,
        val patternData: List<PatternData>,
        val eventId: String
    ) : ConversationRequest

    data class PhotoTarotConversation(val card: PhotoTarotCard) : ConversationRequest
}
