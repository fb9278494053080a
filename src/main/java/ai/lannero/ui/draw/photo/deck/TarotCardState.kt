/*
 * The screen state: whether the button is enabled, plus one item for every card type.
 */
package ai.lannero.ui.draw.photo.deck

internal data class TarotCardState(
    val buttonEnable: Boolean = false,
    val allCards: List<TarotCardItem> = emptyList(),
)
