package events

/** Kinds of server events, as named in the event list JSON. */
enum class EventType { MONTH, DAILY, INVITE }
