/*
 * Carries a popup's background and icon URLs, title, description and action buttons for display.
 */
package ai.lannero.ui.event

import tech.cylato.api.events.model.PopupAction

internal data class MonthlyPopupInfo(
    val backgroundUrl: String,
    val iconUrl: String,
    val title: String,
    val desc: String,
    val popupActions: List<PopupAction>,
)
