/*
 * Pairs one question's text with the ReadingTopic it belongs to.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class Question(val category: ReadingTopic, val question: String)
