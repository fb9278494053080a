/*
 * Fills a tracking event with fixed values for the share button on the daily card page.
 */
package ai.lannero.ui.explore.dailycard.reading

import net.fenbevo.donut.common.track.TrackEvent2

private data object TrackShare : (TrackEvent2) -> Unit {
    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("btn", "share")
        trackEvent.put("page_name", "daily_card")
    }
}
