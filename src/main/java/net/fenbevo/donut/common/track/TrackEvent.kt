package net.fenbevo.donut.common.track

/** What is tracked: a button click (one shared event name) or an event of its own name. */
sealed interface TrackEvent {
    data object ButtonClickEvent : TrackEvent

    data class CustomEvent(val eventName: String) : TrackEvent

    companion object {
        val Click: TrackEvent get() = ButtonClickEvent
        val ButtonClick: TrackEvent get() = ButtonClickEvent

        fun Custom(eventName: String): TrackEvent = CustomEvent(eventName)
        fun NamedEvent(eventName: String): TrackEvent = CustomEvent(eventName)
        fun PageView(eventName: String): TrackEvent = CustomEvent(eventName)
    }
}
