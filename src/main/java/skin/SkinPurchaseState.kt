package skin

import androidx.annotation.DrawableRes
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.SkinUseRequest

/** The deck on the detail page: whether it is owned, its price (null until loaded) and whether the bought tip shows. */
data class SkinPurchaseState(
    val skin: SkinUseRequest,
    val isPurchased: Boolean,
    val inAppPurchase: InAppPurchase?,
    val showPurchasedTips: Boolean = false,
) {
    val price: String? get() = inAppPurchase?.price
}

/** One picture of a deck on its detail page, with the thumbnail that selects it. */
data class SkinBanner(@DrawableRes val image: Int, @DrawableRes val thumbnail: Int)
