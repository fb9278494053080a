package analytic

import androidx.annotation.Keep
import java.time.OffsetDateTime

/** A new personality test. */
@Keep
data class CreateTestData(val testId: String)

/** One answer to a question: how much the user agrees (the server takes 0..10). */
@Keep
data class RateBody(val testId: String, val questionId: Int, val answer: Int)

/** The questions of one test, with the answers given so far. */
@Keep
data class AnalyticQuestionData(val items: List<QuestionItem>) {
    @Keep
    data class QuestionItem(val questionId: Int, val question: String, val answer: Answer?)

    /** The rate the user gave; the screens also read it as its score. */
    @Keep
    data class Answer(val rate: Int) {
        val score: Int get() = rate
    }
}

/** The user's tests, finished or not. */
@Keep
data class AnalyticHistoryData(val items: List<AnalyticHistoryItem>) {
    @Keep
    data class AnalyticHistoryItem(
        val testId: String,
        val title: String,
        val description: String,
        val createdAt: OffsetDateTime,
        val updatedAt: OffsetDateTime,
        val isFinished: Boolean,
    )
}
