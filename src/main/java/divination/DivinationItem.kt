package divination

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.persistence.database.InterruptedDrawing
import java.time.Instant
import tech.cylato.api.reading.model.TarotRole

/**
 * A divination with display and state metadata.
 *
 * [DivinationKey] is the core identity (id + createAt); this adds the
 * remaining fields of the divination.
 */
data class DivinationItem(
    val id: String,
    val createAt: Instant,
    val updateAt: Instant,
    val title: String,
    val messageCount: Int,
    val drawnAt: Instant? = null,
    val hasFeedback: Boolean = false,
    val tarotRoleId: String = TarotRole.defaultRole().id,
    val photoTarot: PhotoTarotCard? = null,
    val interruptedDrawing: InterruptedDrawing?,
) {
    /**
     * Extracts the core divination identity.
     *
     * Defines what makes two objects "the same divination".
     * @return DivinationKey with same id and createAt
     */
    fun toKey(): DivinationKey = DivinationKey(id, createAt)
}
