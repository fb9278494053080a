/*
 * Tracking callback that tags an event as the input_code button on the invite page by putting two
 * string properties.
 */
package ai.lannero.ui.settings

import net.fenbevo.donut.common.track.TrackEvent2

internal object InputCodeTrack : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) = trackInputCode(track)

    private fun trackInputCode(track: TrackEvent2) {
        track.put("btn", "input_code")
        track.put("page_name", "invite")
    }
}
