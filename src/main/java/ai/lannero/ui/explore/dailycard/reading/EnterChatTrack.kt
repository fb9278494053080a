/*
 * A stateless singleton that tags a button event as the enter_chat button on the quick_start
 * pathway of the daily_card page.
 */
package ai.lannero.ui.explore.dailycard.reading

import net.fenbevo.donut.common.track.TrackEvent2

internal object EnterChatTrack : (TrackEvent2) -> Unit {
    override fun invoke(event: TrackEvent2) {
        event.trackEnterChat()
    }

    private fun TrackEvent2.trackEnterChat() {
        put("btn", "enter_chat")
        put("pathway", "quick_start")
        put("page_name", "daily_card")
    }
}
