/*
 * Adds card-item fields to an analytics event: the card's date under type, the tag's trackName
 * under category, and a day count under DateDiff.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import kotlinx.datetime.daysUntil
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.track.TrackEvent2

internal class CardItemTrack(
    private val cardInfo: FullDailyCard,
    private val category: CardTag,
    private val currentDate: CalendarDate,
) : (TrackEvent2) -> Unit {
    override fun invoke(event: TrackEvent2) {
        event.trackCardItem()
    }

    private fun TrackEvent2.trackCardItem() {
        put("type", cardInfo.date)
        put("category", category.trackName())
        // daysUntil counts days from currentDate to DateFactory.now(), so a currentDate three days
        // earlier gives 3 and a later one gives a negative value.
        put("DateDiff", currentDate.daysUntil(DateFactory.now()).toString())
    }
}
