/*
 * Serializable section with a three-part title split into leading, highlight and trailing pieces,
 * plus tarot cards and a description.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CpSection(
    val leadingTitle: String,
    val highlightTitle: String,
    val trailingTitle: String,
    val tarotCards: List<TarotCard>,
    val desc: String
)
