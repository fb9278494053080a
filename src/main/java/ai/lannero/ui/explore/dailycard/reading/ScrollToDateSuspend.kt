/*
 * Asks the view model for the pager index of the OnDateChanged action's date and animates the
 * pager there; another action type makes the cast throw.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
private data class ScrollToDateSuspend(
    private val pagerState: PagerState,
    private val viewModel: DailyCardViewModel,
    private val action: ReadingAction,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(viewModel.indexOfDate((action as ReadingAction.OnDateChanged).date))
    }
}
