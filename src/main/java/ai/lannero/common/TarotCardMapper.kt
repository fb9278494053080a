package ai.lannero.common

import ai.lannero.model.TarotCard2
import ai.lannero.model.TarotOrientation
import tech.cylato.api.TarotCardChoice

/**
 * Orientation comes only from isReversed, and false always maps to Upright.
 */
fun TarotCardChoice.toTarotCard(): TarotCard2 = TarotCard2(
    cardKey = card.cardKey,
    titleRes = card.titleRes,
    orientation = if (isReversed) TarotOrientation.Reversed else TarotOrientation.Upright
)
