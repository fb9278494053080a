package ai.lannero.ui.conversation

import kotlinx.serialization.Serializable

/**
 * REQ names the DeckUiState kind an operation needs before it can run.
 */
@Serializable
sealed interface Operation<REQ : DeckUiState> {
    @Serializable
    data object Ask : Operation<DeckUiState.WaitQuestion> {
        /**
         * A state of any other kind yields null rather than throwing.
         */
        override fun asRequisite(state: DeckUiState): DeckUiState.WaitQuestion? =
            state.takeIf { it is DeckUiState.WaitQuestion } as? DeckUiState.WaitQuestion
    }

    @Serializable
    data object Pattern : Operation<DeckUiState.WaitConfirm> {
        override fun asRequisite(state: DeckUiState): DeckUiState.WaitConfirm? =
            state.takeIf { it is DeckUiState.WaitConfirm } as? DeckUiState.WaitConfirm
    }

    @Serializable
    data object Chat : Operation<DeckUiState.CardsExplanation> {
        override fun asRequisite(state: DeckUiState): DeckUiState.CardsExplanation? =
            state.takeIf { it is DeckUiState.CardsExplanation } as? DeckUiState.CardsExplanation
    }

    /**
     * Any state that is a DecidedState qualifies, not only one exact class.
     */
    @Serializable
    data object Explanation : Operation<DeckUiState.DecidedState> {
        override fun asRequisite(state: DeckUiState): DeckUiState.DecidedState? =
            state.takeIf { it is DeckUiState.DecidedState } as? DeckUiState.DecidedState
    }

    /** Returns [state] as the state this operation requires, or null when it is of another kind. */
    fun asRequisite(state: DeckUiState): REQ?
}
