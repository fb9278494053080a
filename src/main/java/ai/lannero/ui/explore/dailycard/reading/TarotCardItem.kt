/*
 * A lazy-list item that shows the affirmation card built from a loaded page's basic info.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TarotCardItem(private val uiState: ReadingState) {
    @Composable
    fun LazyItemScope.content() {
        // The cast requires uiState to be a SuccessState; any other state throws
        // ClassCastException, so this item must only be added for loaded pages.
        DailyCardAffirmationCard(
            basicInfo = (uiState as ReadingState.SuccessState).basicInfo
        )
    }
}
