/*
 * Builds the fixed catalog of three purchasable card skins (cat, love and puppet) once at class
 * load, and getSkinProducts exposes it. Each entry pairs a skin identity with its SkinUseRequest
 * constant and an InAppPurchase that carries the same constant, both price labels and a product
 * key string. Each entry also holds its cover and preview resources.
 */
package ai.lannero.ui.settings;

import ai.lannero.model.TarotSkinIdentify;
import ai.lannero.ui.conversation.ConversationResources;

import app.appconfig.ChannelConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;

import net.fenbevo.donut.payment.InAppPurchase;
import net.fenbevo.donut.payment.SkinUseRequest;

import skin.SkinProduct;

public abstract class SkinProducts {
    private static final List<SkinProduct> skinProducts;

    static {
        // Both price labels depend on whether the channel config reports a global build. All three
        // skins share the same pair, so changing a price here changes it for every skin.
        String lowPrice = ChannelConfig.INSTANCE.isGlobal() ? "USD $2.49" : "¥9.9";
        String highPrice = ChannelConfig.INSTANCE.isGlobal() ? "USD $4.98" : "¥19.8";
        skinProducts = CollectionsKt.listOf(new SkinProduct[]{new SkinProduct(TarotSkinIdentify.Cat, SkinUseRequest.CARD_SKIN_CAT, new InAppPurchase(SkinUseRequest.CARD_SKIN_CAT, lowPrice, highPrice, "cat_tarot"), false, ConversationResources.catSkinCover, Integer.valueOf(ConversationResources.catSkinPreview)), new SkinProduct(TarotSkinIdentify.Love, SkinUseRequest.CARD_SKIN_LOVE, new InAppPurchase(SkinUseRequest.CARD_SKIN_LOVE, lowPrice, highPrice, "love_tarot"), false, ConversationResources.loveSkinCover, Integer.valueOf(ConversationResources.loveSkinPreview)), new SkinProduct(TarotSkinIdentify.Puppet, SkinUseRequest.CARD_SKIN_PUPPET, new InAppPurchase(SkinUseRequest.CARD_SKIN_PUPPET, lowPrice, highPrice, "puppet_tarot"), false, ConversationResources.puppetSkinCover, Integer.valueOf(ConversationResources.puppetSkinPreview))});
    }

    public static final List<SkinProduct> getSkinProducts() {
        return skinProducts;
    }
}
