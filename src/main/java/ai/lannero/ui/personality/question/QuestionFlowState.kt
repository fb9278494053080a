/*
 * Models the question flow screen as either loading or a loaded question list with a current
 * position, and the navigation and answer status are derived from that list.
 */
package ai.lannero.ui.personality.question

import analytic.AnalyticQuestionData.QuestionItem

sealed interface QuestionFlowState {
    data object Loading : QuestionFlowState

    data class Success(
        val questions: List<QuestionItem>,
        val currentIndex: Int,
        val total: Int = questions.size,
    ) : QuestionFlowState {
        val currentQuestion: QuestionItem? get() = questions.getOrNull(currentIndex)

        /** True when every question has an answer. */
        val allAnswered: Boolean get() = questions.map { it.answer }.all { it != null }

        val isFirst: Boolean get() = currentIndex == 0

        /**
         * With an empty list this compares against -1, so it is false at index 0 while isFirst is
         * true.
         */
        val isLast: Boolean get() = currentIndex == questions.size - 1

        val isCurrentAnswered: Boolean get() = questions.getOrNull(currentIndex)?.answer != null
    }
}
