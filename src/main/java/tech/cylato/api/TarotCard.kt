/*
 * Holds a card's name, an integer direction and an optional description.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class TarotCard(
    val name: String,
    val direction: Int,
    val tarotCardDesc: String? = null
)
