package ai.lannero.ui.conversation.dialogue

import tech.cylato.api.Message
import tech.cylato.api.Role
import tech.cylato.api.TarotCardChoice

/**
 * Every variant except UserMessage is also a DialogueMarker. Because the interface is sealed, a
 * new variant must be handled in toMessage.
 */
sealed interface DialogueMessage {
    /** Converts to an API message; card choices and unfinished explanations have none. */
    fun toMessage(): Message? = when (this) {
        is UserMessage -> Message(Role.USER, text)
        is AssistantMessage -> Message(Role.ASSISTANT, text)
        is QuestionDescription -> Message(Role.ASSISTANT, text)
        is QuestionAnalysis -> Message(Role.ASSISTANT, text)
        is CardChoices -> null
        is CardExplanation -> if (finished) Message(Role.ASSISTANT, text) else null
    }

    /** True when this message carries the label [id]; unlabeled messages match no id. */
    fun matchesMessageId(id: String): Boolean = (this as? DialogueLabeled)?.label() == id

    /** True when [other] has the same label as this message, so it replaces it. */
    fun matchesNewMessage(other: DialogueMessage): Boolean =
        (other as? DialogueLabeled)?.label()?.let { matchesMessageId(it) } ?: false

    data class QuestionDescription(
        val text: String
    ) : DialogueMarker, DialogueMessage

    data class QuestionAnalysis(
        val id: String,
        val text: String
    ) : DialogueMarker, DialogueMessage, DialogueLabeled {
        override fun label(): String = id
    }

    data class CardChoices(
        val question: String,
        val cards: List<TarotCardChoice>,
    ) : DialogueMarker, DialogueMessage

    /**
     * finished defaults to true, so an explanation built without it is sent to the API as
     * assistant text.
     */
    data class CardExplanation(
        val id: String,
        val text: String,
        val finished: Boolean = true,
    ) : DialogueMarker, DialogueMessage, DialogueLabeled {
        override fun label(): String = id
    }

    data class UserMessage(
        val text: String,
    ) : DialogueMessage

    /**
     * id is optional, so label() returns null when none was given.
     */
    data class AssistantMessage(
        val text: String,
        val id: String? = null,
    ) : DialogueMarker, DialogueMessage, DialogueLabeled {
        override fun label(): String? = id
    }
}
