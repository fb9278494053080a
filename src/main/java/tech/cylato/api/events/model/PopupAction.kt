/*
 * One popup button: its label, action type and an optional URL.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep
import events.PopupActionType

@Keep
data class PopupAction(
    val text: String,
    val type: PopupActionType,
    val url: String? = null
)
