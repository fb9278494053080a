package ai.lannero.navigation

import ai.lannero.ui.conversation.PhotoTarotCard
import divination.DivinationContent
import divination.DivinationItem
import kotlinx.coroutines.flow.Flow
import tech.cylato.api.ReadingTopic
import tech.cylato.api.events.model.EventInfo

/**
 * Selections that ConversationNavigator stores through updatePendingEvent before opening the
 * conversation; each variant carries only what it needs to start.
 */
sealed interface DivinationSelection {
    data class ExistingDivinationSelection(
        val item: DivinationItem,
        val content: Flow<DivinationContent>,
    ) : DivinationSelection

    data class CategorySelection(
        val topic: ReadingTopic,
    ) : DivinationSelection

    data class MonthEventSelection(
        val eventInfo: EventInfo,
    ) : DivinationSelection

    data class PhotoTarotSelection(
        val card: PhotoTarotCard,
    ) : DivinationSelection

    /**
     * Only the role id is kept, not the whole TarotRole.
     */
    data class TarotMasterSelection(
        val roleId: String,
    ) : DivinationSelection
}
