/*
 * Maps a daily card to a tarot choice. It returns null when the key matches no card type, and
 * direction 0 means reversed.
 */
package tech.cylato.api

import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo

fun DailyCardInfo.toTarotCardChoice(): TarotCardChoice? {
    val type = TarotCardType.findByCardKey(this.key) ?: return null
    return TarotCardChoice(card = type, isReversed = direction == 0)
}
