package ai.lannero.ui.conversation

// Number of cards in the analysis behind the state; states without an analysis count as one.
fun countCards(state: ConversationState): Int = when (state) {
    is ConversationState.Analysis -> state.patternData.size
    is ConversationState.DecidedState -> countCards(state.analysis)
    is ConversationState.CardsExplanation -> countCards(state.prev)
    else -> 1
}

// True unless the underlying analysis was started from a source other than a user question.
fun isUserTurn(state: ConversationState): Boolean = when (state) {
    is ConversationState.Analysis -> state.source == ConversationEventKind.UserQuestion
    is ConversationState.DecidedState -> isUserTurn(state.analysis)
    is ConversationState.CardsExplanation -> isUserTurn(state.prev.analysis)
    is ConversationState.WaitConfirm, is ConversationState.WaitQuestion -> true
}
