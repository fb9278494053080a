/*
 * Lazy-list item adapter for the story section title.
 */
package ai.lannero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import story.StoryItem

internal class RefreshItemLambda(
    private val stories: List<StoryItem>?,
    private val isLoading: Boolean,
    private val onRefreshClick: () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        StoryExchangeTitle(
            isRefreshVisible = stories == null && !isLoading,
            onRefreshClick = onRefreshClick,
        )
    }
}
