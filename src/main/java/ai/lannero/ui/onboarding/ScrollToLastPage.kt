/*
 * Animates the pager back one page from the current one; on page 0 the target is -1, so nothing
 * scrolls.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToLastPage(val pagerState: PagerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val page = pagerState.currentPage
        val target = page - 1
        if (target >= 0) {
            pagerState.animateScrollToPage(target)
        }
    }
}
