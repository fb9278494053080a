/*
 * Pairs an event id and its EventInfo with the popup details derived for display.
 */
package ai.lannero.ui.event

import tech.cylato.api.events.model.EventInfo

internal data class MonthlyEventUiState(
    val id: String,
    val event: EventInfo,
    val popupInfo: MonthlyPopupInfo,
)
