/*
 * Pairs a list of card choices with a list of pattern data so kotlinx serialization can store both
 * as one value.
 */
package ai.lannero.ui.persistence.database

import kotlinx.serialization.Serializable
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

@Serializable
data class InterruptedDrawing(
    val cards: List<TarotCardChoice>,
    val patterns: List<PatternData>,
)
