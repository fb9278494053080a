package resources

import ai.lannero.R
import ai.lannero.model.TarotSkinIdentify

/** The deck's name as the store and the card list show it. */
fun skinNameRes(skin: TarotSkinIdentify): Int = when (skin) {
    TarotSkinIdentify.Classic -> R.string.tarot_skin_styles_classic
    TarotSkinIdentify.Cat -> R.string.tarot_skin_styles_cat
    TarotSkinIdentify.Love -> R.string.tarot_skin_styles_love
    TarotSkinIdentify.Puppet -> R.string.tarot_skin_styles_puppet
}
