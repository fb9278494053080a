package tech.cylato.api.dailycard

import androidx.annotation.Keep

/** What the server holds for one day's card. */
sealed interface DailyCardState {
    /** A drawn card: key and direction (0 = reversed), with its question and reading. */
    @Keep
    data class DailyCardInfo(
        val date: String,
        val description: String,
        val direction: Int,
        val key: String,
        val question: String,
        val reading: String,
        val tagType: String,
        val title: String,
    ) : DailyCardState
}
