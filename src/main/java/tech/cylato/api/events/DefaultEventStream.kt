package tech.cylato.api.events

/** The event stream previews use: no events. */
fun defaultEventStream(): EventStream = NoOpEventStream.getEmpty()
