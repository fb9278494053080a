package ai.lannero.navigation

import ai.lannero.ui.conversation.PhotoTarotCard
import divination.DivinationItem
import kotlinx.coroutines.flow.g_2
import tech.cylato.api.ReadingTopic
import tech.cylato.api.events.model.EventInfo

/**
 * Selections that ConversationNavigator stores through setPendingEvent before opening the
 * conversation; each variant carries only what it needs to start.
 */
sealed interface DivinationSelection {
    data class ExistingDivination(
        val item: DivinationItem,
        val content: g_2,
    ) : DivinationSelection

    data class Category(
        val category: ReadingTopic,
    ) : DivinationSelection

    data class MonthEvent(
        val eventInfo: EventInfo,
    ) : DivinationSelection

    data class PhotoTarot(
        val card: PhotoTarotCard,
    ) : DivinationSelection

    /**
     * Only the role id is kept, not the whole TarotRole.
     */
    data class TarotMaster(
        val roleId: String,
    ) : DivinationSelection
}
