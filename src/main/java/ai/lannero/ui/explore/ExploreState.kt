/*
 * Explore screen state: Loading, or Success with the tarot role and story content list; the sealed
 * type makes when checks exhaustive.
 */
package ai.lannero.ui.explore

import tech.cylato.api.reading.model.TarotRole

sealed interface ExploreState {
    data object Loading : ExploreState

    data class Success(
        val tarotRole: TarotRole,
        val content: List<StoryContent>,
    ) : ExploreState
}
