/*
 * Wraps onAction as a (CalendarDate) -> Unit, so a picked date can be passed as a plain callback
 * that emits ReadingAction.OnDateChanged.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate

class CalendarDateSelectAction(
    private val onAction: (ReadingAction) -> Unit,
) : (CalendarDate) -> Unit {
    override fun invoke(selectedDate: CalendarDate) {
        onDateSelected(selectedDate)
    }

    fun onDateSelected(date: CalendarDate) {
        onAction(ReadingAction.OnDateChanged(date))
    }
}
