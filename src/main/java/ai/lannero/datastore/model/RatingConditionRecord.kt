package ai.lannero.datastore.model

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable

/** What the rating prompt rests on: launches, questions per chat, draws and past prompts. */
@Serializable
data class RatingConditionRecord(
    val appLaunchCount: Int = 0,
    val questionRecords: Map<String, Int> = emptyMap(),
    val drawCardTimes: Int = 0,
    val totalShowRatingCount: Int = 0,
    val lastRatingShownTime: Long = 0,
) {
    /** Counts one more question in this chat. */
    fun askQuestion(chatId: String) =
        copy(questionRecords = questionRecords + (chatId to (questionRecords[chatId] ?: 0) + 1))

    /** True once more than 8 hours have passed since the prompt was last shown (or it never was). */
    fun over8Hours(now: Long = System.currentTimeMillis()) = now - lastRatingShownTime > TimeUnit.HOURS.toMillis(8)
}
