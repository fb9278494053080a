package calendar

import kotlinx.datetime.LocalDate
import tech.cylato.api.dailycard.model.DailyCard

/**
 * One cell of the daily card calendar: its date, the card drawn that day (if any), whether it lies
 * in the month the page shows, and whether a card can still be drawn there (a card back is shown).
 */
data class CalendarDay(
    val date: LocalDate,
    val dailyCard: DailyCard? = null,
    val isInMonth: Boolean = true,
    val isSelected: Boolean = false,
    val hasCardCover: Boolean = false,
) {
    companion object {
        /** The first day that has daily cards; the calendar and the card pager start here. */
        private val EARLIEST = LocalDate(2025, 1, 1)

        fun earliest(): LocalDate = EARLIEST
    }
}
