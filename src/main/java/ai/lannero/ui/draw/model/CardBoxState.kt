/*
 * Serializable state of one card box: an optional chosen card, two flags defaulting to false, and
 * a nullable box name with no default.
 */
package ai.lannero.ui.draw.model

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

@Serializable
data class CardBoxState(
    val tarotCard: TarotCardChoice? = null,
    val shouldShareAnimation: Boolean = false,
    val highlights: Boolean = false,
    val boxName: String?,
)
