/*
 * Runs a one-question-at-a-time personality test by mirroring the API's observed question list,
 * tracking which question is shown and exposing both as one UI state. Rating a question updates
 * the list locally, submits the answer, and then either moves to the next question after a short
 * minimum pause, or shows an error toast, restoring the earlier list if the call fails.
 */
package ai.lannero.ui.personality.question

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytic.AnalyticQuestionData.Answer
import analytic.AnalyticQuestionData.QuestionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.personality.PersonalityApi

class PersonalityQuestionViewModel(
    private val personalityRequester: PersonalityApi,
    val testId: String,
) : ViewModel() {
    /**
     * Set on every API emission, by setQuestionIndex, and after a successful submit.
     */
    private val questionIndex = MutableStateFlow(0)
    private val questions = MutableStateFlow<List<QuestionItem>>(emptyList())

    /**
     * Both sources start with values, so once collected this becomes Success with an empty list
     * before the API emits; the upstream stays active 3 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<QuestionFlowState> =
        combine(questionIndex, questions) { index, value ->
            QuestionFlowState.Success(value, index)
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(3000),
                QuestionFlowState.Loading
            )

    private var job: Job? = null

    init {
        // Resume at the last answered question, or the first one if none is answered
        personalityRequester.observeQuestions(testId)
            .onEach { value ->
                val firstUnansweredOrLast = value.indexOfLast { it.answer != null }
                // indexOfLast gives -1 when nothing is answered; with answers on questions 0 and 2
                // of 5 the index becomes 2. Each emission resets the index this way.
                questionIndex.update { if (firstUnansweredOrLast == -1) 0 else firstUnansweredOrLast }
                questions.update { value }
            }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
        job = null
    }

    fun rateQuestion(
        rate: Int
    ) {
        val value = uiState.value
        if (value is QuestionFlowState.Loading) return
        val currentState = uiState.value as QuestionFlowState.Success
        val currentQuestions = currentState.questions
        // An unanswered question yields -1, so any real rate differs and is submitted; repeating
        // the same rate returns early.
        val alreadyAnsweredRate = currentState.currentQuestion?.answer?.rate ?: -1
        val (questions, answeredRate) = currentQuestions to alreadyAnsweredRate
        if (rate == answeredRate) return
        val index = questionIndex.value
        // Cancelling the earlier submission keeps only the latest rating's delay and navigation
        // running.
        job?.cancel()
        job = viewModelScope.launch {
            questions.mapIndexed { _index, question ->
                if (index == _index) question.copy(answer = Answer(rate)) else question
            }.let {
                // The tapped answer is shown before the server confirms it.
                this@PersonalityQuestionViewModel.questions.value = it
            }
            val startMills = System.currentTimeMillis()
            // Uses the pre-update snapshot; copy keeps questionId, so the id matches.
            personalityRequester.submitAnswer(testId, questions[index].questionId, rate)
                .onSuccess { result ->
                    val endMills = System.currentTimeMillis()
                    val duration = endMills - startMills
                    // Keep at least 400 ms between the answer and moving on
                    val lazyDelayMills = 400L - duration
                    // A 150 ms request waits 250 ms more; a 500 ms request waits nothing.
                    if (lazyDelayMills > 0) {
                        delay(lazyDelayMills)
                    }
                    if (result) {
                        // On the last question the index stays put.
                        if ((index + 1) >= questions.size) return@onSuccess
                        setQuestionIndex(index + 1)
                    } else {
                        withContext(Dispatchers.Main) {
                            ToastUtils.showToast(ConversationResourceIds.errorMessage)
                        }
                    }
                }.onFailure {
                    // Rolls back to the snapshot taken before the local update.
                    this@PersonalityQuestionViewModel.questions.value = questions
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(ConversationResourceIds.errorMessage)
                    }
                }
        }
    }

    fun setQuestionIndex(primaryIndex: Int) {
        // Negative indices are ignored; no upper bound is checked here.
        if (primaryIndex < 0) return
        this.questionIndex.value = primaryIndex
    }
}
