/*
 * Holds a popup ready for display, paired with its id and an optional event type.
 */
package ai.lannero.ui.event

import events.EventType
import events.PopupActionType
import tech.cylato.api.events.model.Popup

data class PopupUiState(
    val id: String,
    val type: EventType?,
    val popup: Popup,
) {
    /**
     * Null when no action has type CONTINUE, or when the first such action has no url.
     */
    val continueUrl: String?
        get() = popup.actions.firstOrNull { it.type == PopupActionType.CONTINUE }?.url
}
