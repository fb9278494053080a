/*
 * One calendar month. isCurrentMonth matches any date within it, and firstDayInMonth returns its
 * first day.
 */
package ai.lannero.ui.explore.dailycard.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month

/** One page of the month calendar. */
data class YearMonth(val year: Int, val month: Month) {
    fun isCurrentMonth(date: LocalDate): Boolean = date.year == year && date.month == month

    fun firstDayInMonth(): LocalDate = LocalDate(year, month, 1)
}
