/*
 * Holds advice, a summary and a Mood theme; @Keep keeps the class from shrinking.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ShareSummaryContent(
    val advice: String,
    val summary: String,
    val theme: Mood
)
