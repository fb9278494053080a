/*
 * Chat message variants that kotlinx.serialization can encode and decode. Because the sealed
 * interface is serializable, decoding as SerializableMessage selects the variant from a type
 * discriminator in the JSON.
 */
package ai.lannero.ui.persistence.serialization

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

/**
 * Serializable sealed interface for chat messages.
 *
 * Usage:
 * ```kotlin
 * val message = SerializableMessage.UserMessage(text = "Hello")
 * val json = Json.encodeToString(message)
 * val decoded = Json.decodeFromString<SerializableMessage>(json)
 * ```
 */
@Serializable
sealed interface SerializableMessage {

    @Serializable
    data class UserMessage(
        val text: String,
    ) : SerializableMessage

    /**
     * A null id is the default, so JSON that lacks an id still decodes.
     */
    @Serializable
    data class AssistantMessage(
        val text: String,
        val id: String? = null,
    ) : SerializableMessage

    @Serializable
    data class QuestionDescription(
        val text: String,
    ) : SerializableMessage

    @Serializable
    data class QuestionAnalysis(
        val id: String,
        val text: String,
    ) : SerializableMessage

    /**
     * TarotCardChoice must itself be serializable for this list to encode.
     */
    @Serializable
    data class CardChoices(
        val question: String,
        val cards: List<TarotCardChoice>,
    ) : SerializableMessage

    /**
     * JSON without finished decodes as true.
     */
    @Serializable
    data class CardExplanation(
        val id: String,
        val text: String,
        val finished: Boolean = true,
    ) : SerializableMessage
}
