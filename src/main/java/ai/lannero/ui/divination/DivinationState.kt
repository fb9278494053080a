/*
 * Models the two phases of a divination: everything shown before the explanation, and the
 * explanation itself, which starts from a decided conversation state.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.dialogue.DialogueMessage

sealed interface DivinationState {

    /**
     * Holds the conversation state and message list together with the loading flag, and a failure
     * reason that is null when nothing has failed.
     */
    data class BeforeExplanation(
        val state: ConversationState,
        val messages: List<DialogueMessage>,
        val chatLoading: Boolean,
        val failedReason: FailReason?,
    ) : DivinationState

    /**
     * Only a DecidedState can carry over into this phase.
     */
    data class Explanation(
        val preState: ConversationState.DecidedState,
    ) : DivinationState
}
