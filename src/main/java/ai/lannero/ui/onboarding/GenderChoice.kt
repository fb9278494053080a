/*
 * Click handler for one gender option: it hands the option to the continue callback, then records
 * a button-click event on Mixpanel whose properties GenderTrack fills from the label.
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import tech.cylato.api.Gender

internal class GenderChoice(
    private val onContinue: (Gender) -> Unit,
    private val item: Gender,
    private val label: String,
) : () -> Unit {
    override operator fun invoke() {
        onContinue(item)
        // Tracking runs only after the callback returns, so an exception in the callback skips the
        // event.
        EventTracking.instance.track(
            eventType = TrackEvent.ButtonClickEvent,
            platform = AnalyticsProvider.Mixpanel,
            block = GenderTrack(label),
        )
    }
}
