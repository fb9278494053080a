/*
 * Adapts the Tracker interface to Mixpanel by copying each event parameter into a JSONObject that
 * goes to MixpanelAPI.track.
 */
package net.fenbevo.donut.common.track

import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class MixpanelTracker(private val mixpanel: MixpanelAPI) : Tracker {
    override fun identify(userId: String?) {
        // Null ids are skipped rather than passed to Mixpanel.
        userId?.let(mixpanel::identify)
    }

    override fun reset() {
        mixpanel.reset()
    }

    override fun track(event: String, builder: (TrackParams) -> Unit) {
        val eventBuilder = TrackParams().apply(builder)
        val json = JSONObject().apply {
            eventBuilder.params.forEach { (key, value) ->
                put(key, value)
            }
        }
        mixpanel.track(event, json)
    }

    override fun trackScreen(userId: String) {
        mixpanel.identify(userId)
    }

    override fun flush() {
        mixpanel.flush()
    }
}
