/*
 * A click callback that first logs a Mixpanel button-click event with the fields from
 * EnterChatTrack. It then sends ReadingAction.OnTagClick with CardTag.Specific to onAction.
 */
package ai.lannero.ui.explore.dailycard.reading

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

internal class EnterChatAction(private val onAction: (ReadingAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onEnterChat()
    }

    private fun onEnterChat() {
        EventTracking.instance.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.Mixpanel,
            block = EnterChatTrack
        )

        onAction(ReadingAction.OnTagClick(CardTag.Specific))
    }
}
