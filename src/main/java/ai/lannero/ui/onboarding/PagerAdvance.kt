package ai.lannero.ui.onboarding

import androidx.compose.foundation.pager.PagerState

internal class PagerAdvance(
    private val pagerState: PagerState,
    private val displaySteps: List<UserQuestionStep>,
) {
    suspend operator fun invoke() {
        // While a scroll is running, count from the page it is heading to
        val current =
            if (pagerState.isScrollInProgress) pagerState.targetPage else pagerState.currentPage
        val next = current + 1
        if (next < displaySteps.size) {
            pagerState.animateScrollToPage(next)
        }
    }
}
