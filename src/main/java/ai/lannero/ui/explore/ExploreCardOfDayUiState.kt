/*
 * Holds the day string and event image banners, with no banners by default.
 */
package ai.lannero.ui.explore

import tech.cylato.api.events.model.EventImageAction

data class ExploreCardOfDayUiState(
    val today: String,
    val banners: List<EventImageAction> = emptyList(),
)
