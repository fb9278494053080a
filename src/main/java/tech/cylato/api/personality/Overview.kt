/*
 * Pairs a TarotCard with its description string as a serializable model that the shrinker keeps.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Overview(
    val tarotCard: TarotCard,
    val tarotCardDesc:String
)
