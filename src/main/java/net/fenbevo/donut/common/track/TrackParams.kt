package net.fenbevo.donut.common.track

/** The parameters of one event, in the order they were put; a null value is left out. */
class TrackParams {
    val params = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any?) {
        if (value != null) params[key] = value
    }

    fun track(key: String, value: Any?) = put(key, value)

    operator fun set(key: String, value: Any?) = put(key, value)

    infix fun String.eq(value: Any?) = put(this, value)
}

typealias TrackEvent2 = TrackParams

typealias TrackProperties = TrackParams

typealias TrackChannel = AnalyticsProvider
