/*
 * Quick-start click handler that first runs the new-conversation callback, then records two
 * analytics events: a Mixpanel button click filled by TrackQuickStartLambda, and a Firebase custom
 * event filled by TrackTimeLambda.
 */
package ai.lannero.ui.explore

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

internal class QuickStartClickLambda(private val onNewConversation: () -> Unit) : () -> Unit {
    fun onQuickStartClick() {
        onNewConversation()

        val tracking = EventTracking
        tracking.track(
            event = TrackEvent.ButtonClickEvent,
            provider = AnalyticsProvider.Mixpanel,
            block = TrackQuickStartLambda,
        )
        // Both events are sent on every click, and because the callback runs first, the
        // conversation starts even if tracking throws.
        tracking.track(
            event = TrackEvent.CustomEvent("quickly_ask_question"),
            provider = AnalyticsProvider.Firebase,
            block = TrackTimeLambda,
        )
    }

    override fun invoke() {
        onQuickStartClick()
    }
}
