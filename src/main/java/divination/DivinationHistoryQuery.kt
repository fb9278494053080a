/*
 * Holds a divination record's identity, timestamps, title, full content and drawing extras in one
 * value, matching DivinationSnapshot's fields except messageCount.
 */
package divination

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.persistence.database.InterruptedDrawing
import java.time.Instant

data class DivinationHistoryQuery(
    val id: String,
    val createAt: Instant,
    val updateAt: Instant,
    val drawnAt: Instant?,
    val title: String,
    val content: DivinationContent,
    val hasFeedback: Boolean,
    val tarotRoleId: String,
    val photoTarot: PhotoTarotCard?,
    val interruptedDrawing: InterruptedDrawing?,
)
