/*
 * Pairs a card's position index with its title and image.
 */
package ai.lannero.ui.yourtarot

data class CardOption(
    val index: Int,
    val title: String,
    val image: PhotoTarotImage,
)
