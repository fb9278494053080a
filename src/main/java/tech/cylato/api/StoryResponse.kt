/*
 * Holds a story id, a tarot role and its ordered list of Content items.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class StoryResponse(
    val sid: String,
    val tarotRole: String,
    val content: List<Content>
)
