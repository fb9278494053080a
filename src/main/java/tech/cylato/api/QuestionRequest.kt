/*
 * Bundles ids, question text and message history; patternId stays null unless passed.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class QuestionRequest(
        val tarotRole: String,
        val chatId: String,
        val uid: String,
        val question: String,
        val messages: List<Message>,
        val patternId: String? = null
)
