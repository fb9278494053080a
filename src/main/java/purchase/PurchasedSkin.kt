/*
 * Turns a store SkinItem into the PurchasedSkin that the purchased tab shows, picking its preview
 * and card-back art from its SkinUseRequest. The deck's texts come from toSkinData instead.
 */
package purchase

import ai.lannero.R
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.conversation.ConversationResources
import androidx.annotation.DrawableRes
import net.fenbevo.donut.payment.SkinUseRequest
import skin.SkinData
import skin.toSkinData
import skins.SkinItem

/** An owned deck in the purchased tab: its preview card and its own card back (null: the user's chosen back). */
data class PurchasedSkin(
    val identify: TarotSkinIdentify,
    val useRequest: SkinUseRequest,
    @DrawableRes val previewRes: Int,
    @DrawableRes val cardBackRes: Int?,
)

/**
 * Only delegates, so the purchased tab and the store read the same table of art and texts.
 */
fun skinDisplayInfo(useRequest: SkinUseRequest): SkinData = useRequest.toSkinData()

/**
 * The when has no else, so a new SkinUseRequest value will not compile until it gets a branch
 * here. identify is copied from the item as it is, not derived from skinType.
 */
fun SkinItem.toPurchasedSkin(): PurchasedSkin = when (skinType) {
    SkinUseRequest.DEFAULT -> PurchasedSkin(identify, skinType, R.drawable.classic_skin_preview, null)
    SkinUseRequest.CARD_SKIN_CAT -> PurchasedSkin(identify, skinType, ConversationResources.catSkinPreview, ConversationResources.catSkinCover)
    SkinUseRequest.CARD_SKIN_LOVE -> PurchasedSkin(identify, skinType, ConversationResources.loveSkinPreview, ConversationResources.loveSkinCover)
    SkinUseRequest.CARD_SKIN_PUPPET -> PurchasedSkin(identify, skinType, ConversationResources.puppetSkinPreview, ConversationResources.puppetSkinCover)
}
