/*
 * Lazy-list item adapter that renders the daily card layout from the state's today value and
 * passes card clicks, with their Boolean flag, to the stored callback.
 */
package ai.lannero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CardOfDayItemLambda(
    private val cardOfDayUiState: ExploreCardOfDayUiState,
    private val onDayCardClick: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        showDailyCardLayout(
            item,
            cardOfDayUiState.today,
            onCardClick = onDayCardClick
        )
    }
}
