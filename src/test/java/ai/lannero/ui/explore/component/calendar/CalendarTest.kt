/*
 * Checks the month grid that buildMonthDays produces for the calendar, and the YearMonth helpers
 * that monthsBetween returns. The grid is padded out to whole weeks starting on Monday, and each
 * day carries the drawn card for its date if there is one. A day without a card gets a cover only
 * when it is today or later, compared with the today passed in.
 */
package ai.lannero.ui.explore.component.calendar

import ai.lannero.ui.explore.dailycard.model.YearMonth
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.dailycard.model.DailyCard
import java.time.DayOfWeek

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val today = LocalDate(2026, 3, 10)

    @Test
    fun monthGridIsWholeWeeksFromMonday() {
        // March 2026 starts on a Sunday and ends on a Tuesday.
        val days = buildMonthDays(LocalDate(2026, 3, 18), emptyList(), today = today)
        // Monday the 23rd of February to Sunday the 5th of April is 6 + 31 + 5 = 42 days, which is
        // six whole weeks.
        assertEquals(0, days.size % 7)
        assertEquals(LocalDate(2026, 2, 23), days.first().date)
        assertEquals(DayOfWeek.MONDAY, days.first().date.dayOfWeek)
        assertEquals(LocalDate(2026, 4, 5), days.last().date)
        assertEquals(31, days.count { it.isInMonth })
        assertFalse(days.first().isInMonth)
    }

    @Test
    fun drawnDaysCarryTheirCardAndOpenDaysACover() {
        val card = DailyCard("2026-03-02", 1, false, "the_sun")
        // Keyed by date so each check can pick a single day out of the padded grid.
        val days = buildMonthDays(LocalDate(2026, 3, 1), listOf(card), today = today).associateBy { it.date }
        assertEquals(card, days.getValue(LocalDate(2026, 3, 2)).dailyCard)
        // A past day without a card is closed; today and later can still be drawn.
        assertNull(days.getValue(LocalDate(2026, 3, 3)).dailyCard)
        assertFalse(days.getValue(LocalDate(2026, 3, 3)).hasCardCover)
        assertTrue(days.getValue(today).hasCardCover)
        assertTrue(days.getValue(LocalDate(2026, 3, 20)).hasCardCover)
        // A day that already has its card shows the card rather than a cover.
        assertFalse(days.getValue(LocalDate(2026, 3, 2)).hasCardCover)
    }

    @Test
    fun leapFebruaryHasTwentyNineDays() {
        // 2028 is a leap year; the fixed today in 2026 plays no part in the count.
        val days = buildMonthDays(LocalDate(2028, 2, 1), emptyList(), today = today)
        assertEquals(29, days.count { it.isInMonth })
    }

    @Test
    fun monthsBetweenIncludesTheEndMonth() {
        // The start month plus two more: January, February and March 2026, with the end month
        // included.
        val months = DatePeriod(months = 2).monthsBetween(LocalDate(2026, 1, 15))
        assertEquals(listOf(YearMonth(2026, Month.JANUARY), YearMonth(2026, Month.FEBRUARY), YearMonth(2026, Month.MARCH)), months)
        assertTrue(months[1].isCurrentMonth(LocalDate(2026, 2, 28)))
        // The same month in another year is not the current month, so isCurrentMonth compares the
        // year as well.
        assertFalse(months[1].isCurrentMonth(LocalDate(2025, 2, 28)))
        assertEquals(LocalDate(2026, 3, 1), months[2].firstDayInMonth())
    }
}
