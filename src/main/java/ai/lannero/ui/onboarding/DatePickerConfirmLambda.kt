/*
 * Confirm handler for the birthday date picker. It turns the selected epoch milliseconds into a
 * date, passes the formatted date on, then tracks the birth year.
 */
package ai.lannero.ui.onboarding

import datetime.DateZone
import datetime.format
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.DateFactory

internal class DatePickerConfirmLambda(
    private val datePickerState: androidx.compose.material3.DatePickerState,
    private val onContinue: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If no date is selected, or fromEpochMillis returns null, nothing happens: no callback
        // runs and no event is tracked.
        datePickerState.selectedDateMillis?.let { millis ->
            DateFactory.fromEpochMillis(millis)?.let { date ->
                onContinue(date.format(DateZone.systemDefault()).toString())
                EventTracking.track(
                    TrackEvent.ButtonClickEvent,
                    AnalyticsProvider.Mixpanel,
                    BirthdayTrackLambda(date),
                )
            }
        }
    }
}
