/*
 * Carries content with a uid; model defaults to null when not given.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class SummaryRequest(
    val content: String,
    val uid: String,
    val model: String? = null
)
