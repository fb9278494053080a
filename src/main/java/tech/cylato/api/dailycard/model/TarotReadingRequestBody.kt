/*
 * Holds one tarot reading request's data; @Keep shields it from removal or renaming during code
 * shrinking.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import tech.cylato.api.TarotCard

@Keep
data class TarotReadingRequestBody(
    val question: String,
    val cards: List<TarotCard>,
    val timezone: String,
    val tagType: String,
    val readingId: String,
)
