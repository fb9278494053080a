/*
 * Holds popup content, its buttons and closability; @Keep protects it from code shrinking.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep

@Keep
data class Popup(
    val actions: List<PopupAction>,
    val background: Background,
    val canClose: Boolean,
    val desc: String,
    val icon: Icon,
    val title: String
)
