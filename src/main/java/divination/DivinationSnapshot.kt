package divination

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.persistence.database.InterruptedDrawing
import java.time.Instant

/**
 * Represent a snapshot of a divination session.
 *
 * Combines identity ([id], [createAt], [updateAt]),
 * display metadata ([title], [messageCount]),
 * and full state ([content]) into one immutable object.
 */
data class DivinationSnapshot(
    val id: String,
    val createAt: Instant,
    val updateAt: Instant,
    val drawnAt: Instant?,
    val title: String,
    val messageCount: Int,
    val content: DivinationContent,
    val hasFeedback: Boolean,
    val tarotRoleId: String,
    val photoTarot: PhotoTarotCard?,
    val interruptedDrawing: InterruptedDrawing?,
)
