/*
 * Adapts the Tracker interface to Firebase Analytics: event parameters are copied into a Bundle
 * for logEvent, and user ids go to setUserId.
 */
package net.fenbevo.donut.common.track

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(private val firebaseAnalytics: FirebaseAnalytics) : Tracker {

    /**
     * A null id is ignored, which leaves any earlier user id in place.
     */
    override fun identify(userId: String?) {
        userId?.let {
            firebaseAnalytics.setUserId(it)
        }
    }

    override fun reset() {
        firebaseAnalytics.resetAnalyticsData()
    }

    override fun track(event: String, builder: (TrackParams) -> Unit) {
        val eventBuilder = TrackParams().apply(builder)
        val bundle = Bundle()
        // Strings, Ints, Longs, Doubles and Booleans keep their type in the bundle, and any other
        // value, such as a Float, is stored as its toString text.
        eventBuilder.params.forEach { (k, v) ->
            when (v) {
                is String -> bundle.putString(k, v)
                is Int -> bundle.putInt(k, v)
                is Long -> bundle.putLong(k, v)
                is Double -> bundle.putDouble(k, v)
                is Boolean -> bundle.putBoolean(k, v)
                else -> bundle.putString(k, v.toString())
            }
        }
        firebaseAnalytics.logEvent(event, bundle)
    }

    override fun trackScreen(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

    override fun flush() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }
}
