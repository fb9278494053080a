package events

/** What a popup button does: go on with the event, skip it, or close the sheet. */
enum class PopupActionType { CONTINUE, SKIP, CLOSE }
