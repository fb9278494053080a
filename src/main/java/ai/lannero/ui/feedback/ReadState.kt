package ai.lannero.ui.feedback

/** Read-aloud state of one message. */
enum class ReadState { NONE, LOADING, READING }
