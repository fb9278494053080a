/*
 * Serializable record pairing a tarot card's name with an integer direction.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TarotCard(val name: String, val direction: Int)
