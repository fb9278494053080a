/*
 * Fills analytics properties for a tarot level choice, with "tarot_knowledge" as the property and
 * the label as the choice.
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.TrackProperties

internal class TarotLevelTrack(
    private val label: String,
) : (TrackProperties) -> Unit {
    override operator fun invoke(track: TrackProperties) {
        track.put("property", "tarot_knowledge")
        track.put("choice", label)
    }
}
