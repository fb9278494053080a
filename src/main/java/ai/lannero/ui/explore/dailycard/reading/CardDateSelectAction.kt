/*
 * Like CalendarDateSelectAction, turns a picked date into ReadingAction.OnDateChanged for onAction
 * and can be passed as a (CalendarDate) -> Unit callback.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate

class CardDateSelectAction(
    private val onAction: (ReadingAction) -> Unit,
) : (CalendarDate) -> Unit {
    override fun invoke(selectedDate: CalendarDate) {
        onDateSelected(selectedDate)
    }

    fun onDateSelected(date: CalendarDate) {
        onAction(ReadingAction.OnDateChanged(date))
    }
}
