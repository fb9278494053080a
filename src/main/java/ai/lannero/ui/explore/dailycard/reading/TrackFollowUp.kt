/*
 * Fills a tracking event for a follow-up tag click, using the tag's key as topic; action must be
 * an OnTagClick.
 */
package ai.lannero.ui.explore.dailycard.reading

import net.fenbevo.donut.common.track.TrackEvent2

private data class TrackFollowUp(private val action: ReadingAction) : (TrackEvent2) -> Unit {
    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("btn", "daily_card_follow_up")
        trackEvent.put("topic", (action as ReadingAction.OnTagClick).tag.key)
        trackEvent.put("page_name", "daily_card")
    }
}
