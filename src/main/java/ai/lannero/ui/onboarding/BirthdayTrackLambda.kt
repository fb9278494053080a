/*
 * Fills a tracking event for the birthday step, recording only the year of the selected date.
 */
package ai.lannero.ui.onboarding

import datetime.CalendarDate
import net.fenbevo.donut.common.track.TrackEvent2

internal class BirthdayTrackLambda(private val selectedDate: CalendarDate) : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) {
        track.put("property", "birthday")
        track.put("year", selectedDate.year)
    }
}
