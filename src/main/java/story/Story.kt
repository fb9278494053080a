package story

import tech.cylato.api.ReadingTopic
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.stories.Card

/** A story as the Explore list shows it, built from the server's story. */
data class Story(
    val sid: String,
    val title: String,
    val description: String,
    val tags: List<String>,
    val category: String?,
    val categoryIcon: ReadingTopic?,
    val label: String? = null,
    val hasLiked: Boolean,
    val likeCount: Int,
    val cards: List<TarotCardChoice>,
) {
    companion object {
        fun from(story: tech.cylato.api.stories.Story): Story = Story(
            sid = story.sid,
            title = story.title,
            description = story.desc,
            tags = listOfNotNull(story.patternType?.takeIf { it.isNotBlank() }),
            category = story.category,
            categoryIcon = story.type,
            hasLiked = story.hasLiked,
            likeCount = story.likes,
            cards = mapStoryCards(story.cards.orEmpty()),
        )
    }
}

/** The story's cards as drawn cards, in order; direction 0 is reversed, unknown keys are left out. */
fun mapStoryCards(cards: List<Card>): List<TarotCardChoice> = cards.mapNotNull { card ->
    TarotCardType.findByCardKey(card.key)?.let { TarotCardChoice(it, isReversed = card.direction == 0) }
}
