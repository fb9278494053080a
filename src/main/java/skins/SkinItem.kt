package skins

import ai.lannero.R
import ai.lannero.model.TarotSkinIdentify
import androidx.annotation.StringRes
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.SkinUseRequest

/** One deck in the skin store: its price (null until loaded or when not on sale) and whether it is owned. */
data class SkinItem(
    val identify: TarotSkinIdentify,
    val skinType: SkinUseRequest,
    val product: InAppPurchase?,
    val isPurchased: Boolean,
    @StringRes val title: Int,
    @StringRes val description: Int?,
) {
    companion object {
        /** The classic deck, which every user owns. */
        fun classicItem() = SkinItem(TarotSkinIdentify.Classic, SkinUseRequest.DEFAULT, null, true, R.string.tarot_skin_styles_classic, null)
    }
}
