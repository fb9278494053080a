/*
 * Serializable payload of a daily card's date, affirmation, card type, reversal flag, description
 * and nullable explanation.
 */
package ai.lannero.ui.explore.dailycard

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardType

@Serializable
data class DailyCardSharingRoute(
    val date: String,
    val affirmation: String,
    val cardType: TarotCardType,
    val isReversed: Boolean,
    val cardDescription: String,
    val explain: String?,
)
