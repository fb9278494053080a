/*
 * Renders the monthly calendar for the reading screen. It shows the viewed date with the given
 * daily cards and months. A tapped date becomes ReadingAction.OnDateChanged through
 * CalendarDateSelectAction.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import ai.lannero.ui.explore.dailycard.model.YearMonth
import ai.lannero.ui.explore.component.calendar.monthlyCalendarView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.cylato.api.dailycard.model.DailyCard

class CalendarContent(
    private val currentDate: CalendarDate,
    private val dailyCards: List<DailyCard>,
    private val allMonths: List<YearMonth>,
    private val onAction: (ReadingAction) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        // The two padding calls stack: 8dp above, then 16dp on the left and right.
        val calendarCardModifier = Modifier
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp)

        // remember keyed on onAction keeps one CalendarDateSelectAction across recompositions, so
        // monthlyCalendarView gets the same onDateSelected object until onAction changes.
        monthlyCalendarView(
            modifier = calendarCardModifier,
            viewedDate = currentDate,
            dailyCards = dailyCards,
            allMonths = allMonths,
            onDateSelected = remember(onAction) { CalendarDateSelectAction(onAction) }
        )
    }
}
