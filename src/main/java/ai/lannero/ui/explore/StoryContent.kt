/*
 * UI model of one story message, built from an API Content by copying its role, text and type.
 */
package ai.lannero.ui.explore

import story.mapStoryCards
import tech.cylato.api.Content
import tech.cylato.api.TarotCardChoice

data class StoryContent(
    val role: String,
    val text: String,
    val type: String,
    val cards: List<TarotCardChoice>?,
) {
    companion object {
        fun fromContent(content: Content): StoryContent = StoryContent(
            role = content.role,
            text = content.text,
            type = content.type,
            cards = content.cards?.let(::mapStoryCards),
        )
    }
}
