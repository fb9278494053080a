package divination

import ai.lannero.ui.conversation.PhotoTarotCard

/**
 * Data of a divination to be shared.
 *
 * @property content The divination conversation content (state, messages, operations)
 * @property photoTarot Photo tarot card metadata if the divination included one
 */
data class DivinationShareData(
    val content: DivinationContent,
    val photoTarot: PhotoTarotCard?,
)
