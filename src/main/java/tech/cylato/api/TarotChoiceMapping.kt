package tech.cylato.api

import model.AccountProfileBiosEditor

/**
 * Unknown card codes return null; orientation 0 means reversed, anything else upright.
 */
fun AccountProfileBiosEditor.toTarotCardChoice(): TarotCardChoice? {
    val type = TarotCardType.fromCode(this.cardCode) ?: return null
    return TarotCardChoice(type = type, isReversed = orientation == 0)
}
