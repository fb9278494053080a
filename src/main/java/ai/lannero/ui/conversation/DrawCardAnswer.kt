/*
 * Serializable answer pairing pattern data with the chosen tarot cards.
 */
package ai.lannero.ui.conversation

import kotlinx.serialization.Serializable
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

@Serializable
data class DrawCardAnswer(
    val patterns: List<PatternData>,
    val ans: List<TarotCardChoice>,
)
