/*
 * Request body for one chat turn. It carries the conversation so far, the drawn cards, the spread
 * pattern and billing flags.
 */
package tech.cylato.api

import androidx.annotation.Keep
import java.util.TimeZone

@Keep
data class ChatRequest (
    val history: String,
    val messages: List<Message>,
    val question: String,
    val uid: String,
    val cards: List<TarotCard>,
    val tarotRole: String,
    val chatId: String,
    val pattern: String,
    val patternData: List<PatternData>,
    val isSandbox: Boolean = false,
    val aid: String? = null,
    val timezone: String = TimeZone.getDefault().getID(),
    val transactionId: String? = null,
    val isSingleFree: Boolean
)
