/*
 * Serializable value pairing an Int limitation with a list of TarotCardChoice entries.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

@Serializable data class TarotCardDeckRoute(val limitation: Int, val selectedTarotCards: List<TarotCardChoice>)
