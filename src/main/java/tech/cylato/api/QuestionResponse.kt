/*
 * Holds two flags plus an edited question and a reply, both nullable.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class QuestionResponse(
        val isCanTarot: Boolean,
        val isSuitable: Boolean,
        val editQuestion: String?,
        val reply: String?
)
