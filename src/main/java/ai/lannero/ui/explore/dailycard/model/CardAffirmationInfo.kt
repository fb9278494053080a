package ai.lannero.ui.explore.dailycard.model

import kotlinx.serialization.Serializable

/**
 * One card's entry in assets/affirmation.json: affirmations and descriptions, upright and
 * reversed. The Chinese texts fall back to the English ones when the file leaves them out.
 */
@Serializable
data class CardAffirmationInfo(
    val cardKey: String,
    val cardAffirmationsEn: List<String>,
    val reversedCardAffirmationsEn: List<String>,
    val cardDescEn: String,
    val reversedCardDescEn: String,
    val cardAffirmationsCn: List<String> = cardAffirmationsEn,
    val reversedCardAffirmationsCn: List<String> = reversedCardAffirmationsEn,
    val cardDescCn: String = cardDescEn,
    val reversedCardDescCn: String = reversedCardDescEn,
)
