/*
 * Drawing screen state: Loading until a daily card and its tarot choice are both known, then
 * Success carrying both.
 */
package ai.lannero.ui.explore.dailycard.drawing

import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo
import tech.cylato.api.TarotCardChoice

sealed interface DrawingState {
    data object Loading : DrawingState

    data class Success(
        val fullDailyCard: DailyCardInfo,
        val tarotCard: TarotCardChoice,
    ) : DrawingState
}
