package story

import tech.cylato.api.ReadingTopic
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
    val cards: List<Card>,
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

/** Keeps the cards whose key names one of the 78 tarot cards, in order. */
fun mapStoryCards(cards: List<Card>): List<Card> =
    cards.filter { TarotCardType.findByCardKey(it.key) != null }
