/*
 * Fills a tracking event for the expectation step with the chosen labels joined by commas, for
 * example ["a","b"] becomes "a,b".
 */
package ai.lannero.ui.onboarding

import net.fenbevo.donut.common.track.TrackEvent2

internal class ChoiceListTrackLambda(private val choiceListContent: List<String>) : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) {
        track.put("property", "quin_expectation")
        track.put("choice", choiceListContent.joinToString(","))
    }
}
