/*
 * Lazy-list item adapter that shows the state's banners in an EventBanner and forwards whichever
 * EventImageAction the banner reports on click to the stored callback.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.explore.component.EventBanner
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.cylato.api.events.model.EventImageAction

internal class EventListItemLambda(
    private val cardOfDayUiState: ExploreCardOfDayUiState,
    private val onEventClick: (EventImageAction) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        EventBanner(
            events = cardOfDayUiState.banners,
            onEventClick = { onEventClick(it) },
        )
    }
}
