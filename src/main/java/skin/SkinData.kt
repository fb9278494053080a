/*
 * Describes each deck's store art and texts and builds them from a SkinUseRequest. toSkinData
 * picks the cover, title, description and preview for each request. name, description and author
 * are aliases the screens read. banners pairs each picture with itself as its thumbnail, so a
 * SkinData made without a preview gives two identical banners.
 */
package skin

import ai.lannero.R
import ai.lannero.ui.conversation.ConversationResources
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import net.fenbevo.donut.payment.SkinUseRequest

/** A deck's art and texts as the store shows them. */
data class SkinData(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val previewRes: Int = imageRes,
) {
    /**
     * Plain aliases of the constructor fields; author is the same string for every deck.
     */
    @get:StringRes val name: Int get() = titleRes
    @get:StringRes val description: Int get() = descriptionRes
    @get:StringRes val author: Int get() = R.string.tarot_skin_author

    /** The detail page's pictures: the cover, then a card. */
    val banners: List<SkinBanner> get() = listOf(SkinBanner(imageRes, imageRes), SkinBanner(previewRes, previewRes))
}

/**
 * There is no else, so a new SkinUseRequest value will not compile until it gets a row here.
 * toPurchasedSkin needs a matching branch too.
 */
fun SkinUseRequest.toSkinData(): SkinData = when (this) {
    SkinUseRequest.DEFAULT -> SkinData(R.drawable.classic_skin_cover, R.string.tarot_skin_styles_classic, R.string.tarot_skin_styles_description_classic, R.drawable.classic_skin_preview)
    SkinUseRequest.CARD_SKIN_CAT -> SkinData(ConversationResources.catSkinCover, R.string.tarot_skin_styles_cat, R.string.tarot_skin_styles_description_cat, ConversationResources.catSkinPreview)
    SkinUseRequest.CARD_SKIN_LOVE -> SkinData(ConversationResources.loveSkinCover, R.string.tarot_skin_styles_love, R.string.tarot_skin_styles_description_love, ConversationResources.loveSkinPreview)
    SkinUseRequest.CARD_SKIN_PUPPET -> SkinData(ConversationResources.puppetSkinCover, R.string.tarot_skin_styles_puppet, R.string.tarot_skin_styles_description_puppet, ConversationResources.puppetSkinPreview)
}
