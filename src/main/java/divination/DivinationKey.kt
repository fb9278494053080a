package divination

import ai.lannero.ui.conversation.ConversationState as DivinationState
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.Operation
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.persistence.database.InterruptedDrawing
import java.time.Instant
import java.util.UUID

/**
 * Lightweight identity for a divination session.
 *
 * Both [DivinationSnapshot] and [DivinationItem] share this core identity.
 *
 * Equality is based on [id] and [createAt], ignoring [DivinationItem.updateAt].
 */
data class DivinationKey(
    val id: String = UUID.randomUUID().toString(),
    val createAt: Instant = Instant.now(),
) {
    /**
     * Creates updated [DivinationSnapshot]  with same identity and createAt,
     * but a new [DivinationSnapshot.updateAt].
     *
     * Also resolves the title and copies the message list.
     */
    fun createSnapshot(
        state: DivinationState,
        drawnAt: Instant?,
        messages: List<DialogueMessage>,
        failedOperation: Operation<*>?,
        failedReason: FailReason?,
        workingOperation: Operation<*>?,
        hasFeedback: Boolean,
        tarotRoleId: String,
        photoTarot: PhotoTarotCard?,
        interruptedDrawing: InterruptedDrawing?,
    ): DivinationSnapshot {
        // Shadows the parameter so that content and messageCount are built from one list and
        // always agree.
        val messages = messages.toList()
        
        // Only the first user message can become the title. Later ones never do.
        val firstUserMessage = messages
            .filterIsInstance<DialogueMessage.UserMessage>()
            .firstOrNull()
            
        // Only updateAt is new per snapshot. id and createAt come from the key, so identity is
        // unchanged.
        val now = Instant.now()

        // Title precedence is the state-derived title, then the first user message's text, then
        // the fixed fallback; a WaitQuestion state yields no state title.
        val title = DivinationTitles.getTitle(state, createAt)
            ?: firstUserMessage?.text
            ?: "Untitled"

        val content = DivinationContent(
            state = state,
            messages = messages,
            failedOperation = failedOperation,
            failedReason = failedReason,
            workingOperation = workingOperation,
        )

        return DivinationSnapshot(
            id = id,
            createAt = createAt,
            updateAt = now,
            drawnAt = drawnAt,
            title = title,
            messageCount = messages.size,
            content = content,
            hasFeedback = hasFeedback,
            tarotRoleId = tarotRoleId,
            photoTarot = photoTarot,
            interruptedDrawing = interruptedDrawing,
        )
    }
}
