/*
 * Chat message entry with its role, text, type and state, plus cards that default to null.
 */
package tech.cylato.api

import androidx.annotation.Keep
import tech.cylato.api.stories.Card

@Keep
data class Content(
    val role: String,
    val text: String,
    val type: String,
    val _state: String,
    val cards: List<Card>? = null
)
