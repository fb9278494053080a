/*
 * Fills a tracking event with the answer label, under a property name that depends on the channel.
 */
package ai.lannero.ui.onboarding

import app.appconfig.ChannelConfig
import net.fenbevo.donut.common.track.TrackEvent2

internal class AnswerTrackingLambda(private val label: String) : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) {
        // If ChannelConfig.isGlobal is true the property is "source", otherwise "source_cn".
        track.put("property", if (ChannelConfig.isGlobal) "source" else "source_cn")
        track.put("choice", label)
    }
}
