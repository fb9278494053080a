package ai.lannero.ui.personality.question

/** What the question pages ask of their screen. */
sealed interface QuestionFlowEvent {
    data class PageChanged(val index: Int) : QuestionFlowEvent

    data object Share : QuestionFlowEvent

    data object Back : QuestionFlowEvent

    data object Finished : QuestionFlowEvent

    data class RateQuestion(val rating: Int) : QuestionFlowEvent
}
