/*
 * Shared tracking block that stamps an event with the current time.
 */
package ai.lannero.ui.explore

import net.fenbevo.donut.common.track.TrackEvent2

internal object TrackTimeLambda : ((TrackEvent2) -> Unit) {
    override fun invoke(track: TrackEvent2) {
        trackTime(track)
    }
}

/**
 * Integer division drops the remainder, so 1,999 ms becomes 1.
 */
private fun trackTime(track: TrackEvent2) {
        // Unix time in seconds
        track["time"] = System.currentTimeMillis() / 1000
    }
