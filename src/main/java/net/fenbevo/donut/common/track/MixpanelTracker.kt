package net.fenbevo.donut.common.track

import f7.f_2
import org.json.JSONObject

class MixpanelTracker(private val mixpanel: f_2) : Tracker {
    /**
     * A null id is ignored rather than passed on.
     */
    override fun identify(userId: String?) {
        userId?.let(mixpanel::s)
    }

    override fun reset() {
        mixpanel.F()
    }

    override fun track(event: String, builder: (TrackParams) -> Unit) {
        val eventBuilder = TrackParams().apply(builder)
        val json = JSONObject().apply {
            // Values reach JSONObject unconverted, unlike the Firebase tracker, which turns other
            // types into text.
            eventBuilder.params.forEach { (key, value) ->
                put(key, value)
            }
        }
        mixpanel.H(event, json)
    }

    override fun trackScreen(userId: String) {
        mixpanel.s(userId)
    }

    override fun flush() {
        mixpanel.w()
    }
}
