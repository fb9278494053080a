/*
 * Fills analytics properties for a gender choice, with "gender" as the property and the shown
 * label as the choice.
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.TrackProperties

internal class GenderTrack(
    private val label: String,
) : (TrackProperties) -> Unit {
    override operator fun invoke(track: TrackProperties) {
        track.put("property", "gender")
        track.put("choice", label)
    }
}
