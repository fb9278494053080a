/*
 * Wraps a PagerState so callers read its current page when invoked, not a value captured earlier.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
private data class CurrentPageProvider(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
