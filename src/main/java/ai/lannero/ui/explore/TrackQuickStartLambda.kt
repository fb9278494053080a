/*
 * Shared tracking block that tags an event with fixed button, pathway and page name values for the
 * explore quick start.
 */
package ai.lannero.ui.explore

import net.fenbevo.donut.common.track.TrackEvent2

internal object TrackQuickStartLambda : ((TrackEvent2) -> Unit) {
    override fun invoke(track: TrackEvent2) {
        trackQuickStart(track)
    }
}

private fun trackQuickStart(track: TrackEvent2) {
        track["btn"] = "enter_chat"
        track["pathway"] = "quick_start"
        track["page_name"] = "explore"
    }
