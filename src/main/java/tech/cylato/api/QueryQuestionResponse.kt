/*
 * Holds a result list of Question values, each pairing topic and text.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class QueryQuestionResponse(val result: List<Question>)
