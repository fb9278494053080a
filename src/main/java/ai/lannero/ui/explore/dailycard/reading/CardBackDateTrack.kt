/*
 * Fills an analytics event with the viewed date, using its string form under value and its
 * getDaysFromToday result under DateDiff.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import net.fenbevo.donut.common.track.TrackEvent2

internal class CardBackDateTrack(
    private val currentDate: CalendarDate,
) : (TrackEvent2) -> Unit {
    override fun invoke(event: TrackEvent2) {
        event.trackDate()
    }

    private fun TrackEvent2.trackDate() {
        put("value", currentDate.toString())
        put("DateDiff", currentDate.getDaysFromToday().toString())
    }
}
