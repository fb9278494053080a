/*
 * Shows the given weeks of calendar days as swipeable pages, one evenly spaced row of day items
 * per page. Each time selectedDate changes, an effect looks up the week that holds it and animates
 * the pager to that page. Tapping a day reports its date through onDateSelected and does not move
 * the pager itself.
 */
package ai.lannero.ui.explore.component.calendar

import datetime.CalendarDate
import calendar.CalendarDay
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CalendarWeeklyView(
    modifier: Modifier = Modifier,
    weeklyCards: List<List<CalendarDay>>,
    selectedDate: CalendarDate,
    onDateSelected: (CalendarDate) -> Unit
) {
    // The page count is read through a lambda, so it follows the current size of weeklyCards.
    val pagerState = rememberPagerState(pageCount = { weeklyCards.size })
    // Keyed only on selectedDate, so a new weeklyCards list with the same date does not rerun the
    // scroll.
    LaunchedEffect(selectedDate) {
        // If a date appears in more than one week, the later week is used.
        val newWeekIndex = weeklyCards.indexOfLast { week ->
            week.any { it.date == selectedDate }
        }
        pagerState.animateScrollToPage(newWeekIndex)
    }

    HorizontalPager(
        state = pagerState,
        modifier = modifier,
    ) { weekIndex ->
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives every day in the row the same width, with 6dp between days.
            weeklyCards[weekIndex].forEach { calendarDay ->
                WeeklyDateItemView(
                    modifier = Modifier.weight(1f),
                    calendarDay = calendarDay,
                    isSelected = calendarDay.date == selectedDate,
                ) {
                    onDateSelected(calendarDay.date)
                }
            }
        }
    }
}
