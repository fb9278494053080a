/*
 * Click handler for a single "where did you hear" answer: it passes the chosen item on, then
 * records a button-click event.
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import tech.cylato.api.WhereDidYouHear

internal class AnswerSelectLambda(
    private val onContinue: (WhereDidYouHear) -> Unit,
    private val item: WhereDidYouHear,
    private val label: String,
) : () -> Unit {
    override fun invoke() {
        // The caller's callback runs before tracking, so the answer is passed on before the
        // analytics call is made.
        onContinue(item)
        // The event goes to Mixpanel, and AnswerTrackingLambda fills in its properties from the
        // label.
        EventTracking.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.Mixpanel,
            AnswerTrackingLambda(label),
        )
    }
}
