/*
 * Ties each of four serializable singleton operations to the ConversationState kind it needs, so
 * code holding an untyped state can call asRequisite and get a typed state only when that
 * operation may run. Ask needs WaitQuestion, Pattern WaitConfirm, Chat CardsExplanation and
 * Explanation DecidedState.
 */
package ai.lannero.ui.conversation

import kotlinx.serialization.Serializable

/**
 * REQ names the ConversationState kind an operation needs before it can run.
 */
@Serializable
sealed interface Operation<REQ : ConversationState> {
    @Serializable
    data object Ask : Operation<ConversationState.WaitQuestion> {
        /**
         * takeIf gives null unless the state is a WaitQuestion, and as? then narrows the type, so
         * passing a WaitConfirm yields null, not an exception; the other three overrides work the
         * same way.
         */
        override fun asRequisite(state: ConversationState): ConversationState.WaitQuestion? =
            state.takeIf { it is ConversationState.WaitQuestion } as? ConversationState.WaitQuestion
    }

    @Serializable
    data object Pattern : Operation<ConversationState.WaitConfirm> {
        override fun asRequisite(state: ConversationState): ConversationState.WaitConfirm? =
            state.takeIf { it is ConversationState.WaitConfirm } as? ConversationState.WaitConfirm
    }

    @Serializable
    data object Chat : Operation<ConversationState.CardsExplanation> {
        override fun asRequisite(state: ConversationState): ConversationState.CardsExplanation? =
            state.takeIf { it is ConversationState.CardsExplanation } as? ConversationState.CardsExplanation
    }

    @Serializable
    data object Explanation : Operation<ConversationState.DecidedState> {
        override fun asRequisite(state: ConversationState): ConversationState.DecidedState? =
            state.takeIf { it is ConversationState.DecidedState } as? ConversationState.DecidedState
    }

    /** Returns [state] as the state this operation requires, or null when it is of another kind. */
    fun asRequisite(state: ConversationState): REQ?
}
