package skin

import ai.lannero.model.TarotSkinIdentify
import androidx.annotation.DrawableRes
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.SkinUseRequest

/** A deck on sale: what it is, how it is bought, whether the user owns it, and its cover and preview art. */
data class SkinProduct(
    val identify: TarotSkinIdentify,
    val useRequest: SkinUseRequest,
    val inAppPurchase: InAppPurchase,
    val owned: Boolean,
    @DrawableRes val cover: Int,
    @DrawableRes val preview: Int?,
)
