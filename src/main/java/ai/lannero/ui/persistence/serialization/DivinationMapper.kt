/*
 * Converts conversation states and dialogue messages to and from their serializable forms, in both
 * directions. A state holds the state before it, so converting one converts its whole chain by
 * calling itself on the predecessor. On load, each converted predecessor is cast to the exact type
 * its constructor takes, so the stored chain must keep the shape the live one had. A cast that
 * does not match throws ClassCastException. Messages map field for field with no nesting.
 */
package ai.lannero.ui.persistence.serialization

import ai.lannero.ui.conversation.ConversationEventKind
import ai.lannero.ui.conversation.ConversationState as DivinationState
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.dialogue.DialogueMessage

/**
 * Rebuilds a live state by first rebuilding its predecessor. For example, a CardsExplanation
 * restores its prev, which must come back as a DivinationState.DecidedState. That state's analysis
 * must come back as an Analysis, and the analysis's prev as a WaitConfirm, the end of the chain.
 */
internal fun SerializableDivinationState.toDialogueState(): DivinationState {
    // The when has no else branch, so a new serialized subclass will not compile until it is
    // handled here. A null source falls back to ConversationEventKind.UserQuestion, so stored data
    // that lacks a source still loads.
    return when (this) {
        is SerializableDivinationState.WaitQuestion -> DivinationState.WaitQuestion
        is SerializableDivinationState.WaitConfirm -> DivinationState.WaitConfirm(this.question)
        is SerializableDivinationState.Analysis -> DivinationState.Analysis(
            question = this.question,
            pattern = this.pattern,
            patternData = this.patternData,
            prev = this.prev.toDialogueState() as DivinationState.WaitConfirm,
            source = this.source ?: ConversationEventKind.UserQuestion,
            aid = this.aid,
        )

        is SerializableDivinationState.CardsDecided -> DivinationState.CardsDecided(
            analysis = this.analysis.toDialogueState() as DivinationState.Analysis,
            cards = this.cards,
        )

        is SerializableDivinationState.PhotoTarot -> DivinationState.PhotoTarot(
            analysis = this.analysis.toDialogueState() as DivinationState.Analysis,
            card = PhotoTarotCard(
                id = this.card.id,
                imageKey = this.card.imageKey,
                name = this.card.name,
                description = this.card.description,
            ),
        )

        is SerializableDivinationState.CardsExplanation -> DivinationState.CardsExplanation(
            text = this.text,
            prev = this.prev.toDialogueState() as DivinationState.DecidedState,
        )
    }
}

/**
 * Public, unlike the two state mappers, which are internal. Each branch passes the stored fields
 * to the matching DialogueMessage constructor in the same order.
 */
fun SerializableMessage.toDialogueMessage(): DialogueMessage {
    return when (this) {
        is SerializableMessage.UserMessage -> DialogueMessage.UserMessage(this.text)
        is SerializableMessage.AssistantMessage -> DialogueMessage.AssistantMessage(this.text, this.id)
        is SerializableMessage.QuestionDescription -> DialogueMessage.QuestionDescription(this.text)
        is SerializableMessage.QuestionAnalysis -> DialogueMessage.QuestionAnalysis(this.id, this.text)
        is SerializableMessage.CardChoices -> DialogueMessage.CardChoices(this.question, this.cards)
        is SerializableMessage.CardExplanation -> DialogueMessage.CardExplanation(this.id, this.text, this.finished)
    }
}

/**
 * The inverse of toDialogueState. It writes source exactly as it is and casts each converted
 * predecessor to the serializable type its constructor takes.
 */
internal fun DivinationState.toSerializableState(): SerializableDivinationState {
    // The PhotoTarot branch spells out the serialization package's PhotoTarotCard in full, because
    // the imported name PhotoTarotCard is the conversation type. CardsExplanation's prev is stored
    // without a cast, but on load it must still come back as a DecidedState.
    return when (this) {
        is DivinationState.WaitQuestion -> SerializableDivinationState.WaitQuestion
        is DivinationState.WaitConfirm -> SerializableDivinationState.WaitConfirm(this.question)
        is DivinationState.Analysis -> SerializableDivinationState.Analysis(
            question = this.question,
            pattern = this.pattern,
            patternData = this.patternData,
            prev = this.prev.toSerializableState() as SerializableDivinationState.WaitConfirm,
            source = this.source,
            aid = this.aid,
        )

        is DivinationState.CardsDecided -> SerializableDivinationState.CardsDecided(
            analysis = this.analysis.toSerializableState() as SerializableDivinationState.Analysis,
            cards = this.cards,
        )

        is DivinationState.PhotoTarot -> SerializableDivinationState.PhotoTarot(
            analysis = this.analysis.toSerializableState() as SerializableDivinationState.Analysis,
            card = ai.lannero.ui.persistence.serialization.PhotoTarotCard(
                id = this.card.id,
                imageKey = this.card.imageKey,
                name = this.card.name,
                description = this.card.description,
            ),
        )

        is DivinationState.CardsExplanation -> SerializableDivinationState.CardsExplanation(
            text = this.text,
            prev = this.prev.toSerializableState(),
        )
    }
}

/**
 * Both `when` expressions must be exhaustive, so a new message type needs a branch here and in
 * toDialogueMessage.
 */
fun DialogueMessage.toSerializableMessage(): SerializableMessage {
    return when (this) {
        is DialogueMessage.UserMessage -> SerializableMessage.UserMessage(this.text)
        is DialogueMessage.AssistantMessage -> SerializableMessage.AssistantMessage(this.text, this.id)
        is DialogueMessage.QuestionDescription -> SerializableMessage.QuestionDescription(this.text)
        is DialogueMessage.QuestionAnalysis -> SerializableMessage.QuestionAnalysis(this.id, this.text)
        is DialogueMessage.CardChoices -> SerializableMessage.CardChoices(this.question, this.cards)
        is DialogueMessage.CardExplanation -> SerializableMessage.CardExplanation(this.id, this.text, this.finished)
    }
}
