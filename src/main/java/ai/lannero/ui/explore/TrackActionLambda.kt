/*
 * Tracking block that writes the event image action's action value under the "value" key of the
 * event it is given.
 */
package ai.lannero.ui.explore

import net.fenbevo.donut.common.track.TrackEvent2
import tech.cylato.api.events.model.EventImageAction

internal class TrackActionLambda(private val action: EventImageAction) : ((TrackEvent2) -> Unit) {
    override fun invoke(track: TrackEvent2) {
        trackEventAction(track)
    }

    private fun trackEventAction(track: TrackEvent2) {
        track["value"] = action.action
    }
}
