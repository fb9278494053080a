/*
 * On click, launches a coroutine in scope that animates the pager to the page of the stored
 * action's date; the click returns without waiting for the scroll.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
private data class ScrollToDateOnClick(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val viewModel: DailyCardViewModel,
    private val action: ReadingAction,
) : () -> Unit {
    override fun invoke() {
        scope.launch(block = ScrollToDateSuspend(pagerState, viewModel, action))
    }
}
