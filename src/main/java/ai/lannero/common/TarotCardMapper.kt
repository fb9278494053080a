/*
 * Builds a model TarotCard from a TarotCardChoice, turning isReversed into a reversed or upright
 * orientation.
 */
package ai.lannero.common

import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import tech.cylato.api.TarotCardChoice

fun TarotCardChoice.toTarotCard(): TarotCard = TarotCard(
    key = card.cardKey,
    nameRes = card.titleRes,
    orientation = if (isReversed) TarotOrientation.reversed else TarotOrientation.upright
)
