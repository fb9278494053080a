package ai.lannero.ui.feedback

/** Whether the reading feedback dialog is hidden, shown, or closed for this reading. */
enum class FeedbackUiState { NONE, SHOWN, DONE }
