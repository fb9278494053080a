package ai.lannero.ui.feedback

/** Whether the reading feedback dialog is hidden, shown, or already answered. */
enum class FeedbackUiState { NONE, SHOWN, SUBMITTED }
