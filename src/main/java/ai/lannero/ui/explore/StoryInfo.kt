/*
 * Immutable snapshot of a story's id, title, like count and liked flag.
 */
package ai.lannero.ui.explore

data class StoryInfo(
    val sid: String,
    val title: String,
    val likes: Int,
    val hasLiked: Boolean
)
