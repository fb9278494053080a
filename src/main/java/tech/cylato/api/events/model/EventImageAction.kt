/*
 * Immutable pair of an action string and an image URL string.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep

@Keep
data class EventImageAction(
    val action: String,
    val imageUrl: String
)
