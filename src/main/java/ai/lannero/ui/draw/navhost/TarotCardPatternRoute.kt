/*
 * Serializable value carrying only a list of TarotCardChoice entries, without any limitation.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

@Serializable data class TarotCardPatternRoute(val selectedTarotCards: List<TarotCardChoice>)
