/*
 * Tracking callback that sets only the btn property, to myTarotCard, on the event it receives.
 */
package ai.lannero.ui.settings

import net.fenbevo.donut.common.track.TrackEvent2

internal object TarotCardTrack : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) = trackTarotCardClick(track)

    private fun trackTarotCardClick(track: TrackEvent2) {
        track.put("btn", "myTarotCard")
    }
}
