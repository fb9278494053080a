/*
 * Adds share fields to an analytics event: the shared card's date under value, and the viewed
 * date's getDaysFromToday result under DateDiff.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import ai.lannero.ui.explore.model.DailyCardBasicInfo
import net.fenbevo.donut.common.track.TrackEvent2

internal class ShareDateTrack(
    private val cardBasicInfo: DailyCardBasicInfo,
    private val currentDate: CalendarDate,
) : (TrackEvent2) -> Unit {
    override fun invoke(event: TrackEvent2) {
        event.trackShare()
    }

    private fun TrackEvent2.trackShare() {
        put("value", cardBasicInfo.date)
        put("DateDiff", currentDate.getDaysFromToday().toString())
    }
}
