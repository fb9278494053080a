package divination

import ai.lannero.ui.conversation.ConversationState as DivinationState
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.Operation
import ai.lannero.ui.conversation.dialogue.DialogueMessage

/**
 * Captures the full content of a divination.
 *
 * Holds the conversation state, all messages, and the failed or in-progress
 * operation ([failedOperation], [failedReason], [workingOperation]), if any.
 */
data class DivinationContent(
    val state: DivinationState,
    val messages: List<DialogueMessage>,
    val failedOperation: Operation<*>?,
    val failedReason: FailReason?,
    val workingOperation: Operation<*>?,
)
