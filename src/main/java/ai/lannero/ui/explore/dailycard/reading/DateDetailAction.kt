/*
 * A click callback that asks onAction to open the future card for the date it was built with, via
 * ReadingAction.OpenFutureCard.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate

class DateDetailAction(
    private val onAction: (ReadingAction) -> Unit,
    private val currentDate: CalendarDate,
) : () -> Unit {
    override fun invoke() {
        onDateDetail()
    }

    fun onDateDetail() {
        onAction(ReadingAction.OpenFutureCard(currentDate))
    }
}
