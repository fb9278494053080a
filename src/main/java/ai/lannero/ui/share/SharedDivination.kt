package ai.lannero.ui.share

import ai.lannero.ui.conversation.PhotoTarotCard
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.reading.model.TarotRole

/**
 * Serializable snapshot of a divination for sharing: its question, content, drawn cards and
 * optional photo tarot card.
 */
@Serializable
@Keep
data class SharedDivination(
    val divinationId: String,
    val tarotRole: TarotRole,
    val question: String,
    val content: String,
    val cards: List<TarotCardChoice>,
    val photoTarot: PhotoTarotCard?,
)
