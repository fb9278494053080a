/*
 * Holds patterns and chosen cards; selection completes once chosen cards reach the pattern count,
 * so empty patterns complete at once.
 */
package ai.lannero.ui.draw.photo.pattern

import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

data class PhotoPatternUiState(
    val patterns: List<PatternData>,
    val selectedCards: List<TarotCardChoice>,
) {
    fun isSelectionComplete(): Boolean = selectedCards.size >= patterns.size

}
