/*
 * Immutable pair of dark and light strings, compared by value.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep

@Keep
data class Background(
    val dark: String,
    val light: String
)
