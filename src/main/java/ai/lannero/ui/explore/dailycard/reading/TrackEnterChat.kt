/*
 * Fills a tracking event with fixed values for the enter-chat button on the daily card page.
 */
package ai.lannero.ui.explore.dailycard.reading

import net.fenbevo.donut.common.track.TrackEvent2

private data object TrackEnterChat : (TrackEvent2) -> Unit {
    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("btn", "enter_chat")
        trackEvent.put("pathway", "follow-up-option")
        trackEvent.put("page_name", "daily_card")
    }
}
