/*
 * Serializable daily card details. The share screen may swap cardDescription for a fetched
 * summary.
 */
package ai.lannero.ui.explore.model

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

@Serializable
data class DailyCardBasicInfo(
    val date: String,
    val affirmation: String,
    val tarotCard: TarotCardChoice,
    val cardDescription: String,
    val explain: String?,
)
