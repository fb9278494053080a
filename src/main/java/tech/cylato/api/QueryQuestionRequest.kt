/*
 * Carries a ReadingTopic and a locale string together as one request body.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class QueryQuestionRequest(val category: ReadingTopic, val locale: String)
