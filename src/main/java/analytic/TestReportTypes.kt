package analytic

import androidx.annotation.Keep
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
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

    /**
     * The rate the user gave; the screens also read it as its score. The question list sends it as
     * the plain number RateBody sends; {"rate": n} reads too.
     */
    @Keep
    @JsonAdapter(Answer.Adapter::class)
    data class Answer(val rate: Int) {
        val score: Int get() = rate

        class Adapter : TypeAdapter<Answer>() {
            override fun write(out: JsonWriter, value: Answer?) {
                if (value == null) out.nullValue() else out.value(value.rate)
            }

            override fun read(reader: JsonReader): Answer? = when (reader.peek()) {
                JsonToken.NULL -> null.also { reader.nextNull() }
                JsonToken.BEGIN_OBJECT -> {
                    var rate: Int? = null
                    reader.beginObject()
                    while (reader.hasNext()) if (reader.nextName() == "rate") rate = reader.nextInt() else reader.skipValue()
                    reader.endObject()
                    rate?.let(::Answer)
                }
                else -> Answer(reader.nextInt())
            }
        }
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
