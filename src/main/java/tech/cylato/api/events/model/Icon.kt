/*
 * Immutable pair of dark and light strings, the same shape as Background.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep

@Keep
data class Icon(
    val dark: String,
    val light: String
)
