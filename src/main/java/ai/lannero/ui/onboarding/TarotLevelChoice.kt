/*
 * Click handler for one tarot level option: it hands the level to the continue callback, then
 * records a Mixpanel button-click event whose properties TarotLevelTrack fills from the label.
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import tech.cylato.api.TarotExperienceLevel

internal class TarotLevelChoice(
    private val onContinue: (TarotExperienceLevel) -> Unit,
    private val level: TarotExperienceLevel,
    private val label: String,
) : () -> Unit {
    override operator fun invoke() {
        // The callback runs before tracking.
        onContinue(level)
        EventTracking.instance.track(
            eventType = TrackEvent.ButtonClickEvent,
            platform = AnalyticsProvider.Mixpanel,
            block = TarotLevelTrack(label),
        )
    }
}
