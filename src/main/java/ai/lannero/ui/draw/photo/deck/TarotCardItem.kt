/*
 * Pairs a card type with its position in the current selection and its orientation, and turns it
 * into a TarotCard model.
 */
package ai.lannero.ui.draw.photo.deck

import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import ai.lannero.model.createCard
import tech.cylato.api.TarotCardType

internal data class TarotCardItem(
    val cardType: TarotCardType,
    val index: Int = -1,
    val isReversed: Boolean = false,
) {
    /**
     * An index of -1 means the card is not among the chosen cards, which is what indexOfFirst
     * yields in the view model.
     */
    fun isSelected() = index != -1

    fun toCardModel(): TarotCard {
        return createCard(
            cardType.cardKey,
            if (isReversed) TarotOrientation.reversed else TarotOrientation.upright,
        )
    }
}
