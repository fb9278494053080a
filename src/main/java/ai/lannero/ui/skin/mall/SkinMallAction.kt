/*
 * Lists the closed set of user actions on the skin mall, so a when over SkinMallAction can be
 * exhaustive without an else branch.
 */
package ai.lannero.ui.skin.mall

import ai.lannero.model.TarotSkinIdentify
import net.fenbevo.donut.payment.SkinUseRequest

sealed interface SkinMallAction {
    data object OnPopup : SkinMallAction
    data class OnItemClick(val tarotSkinIdentify: TarotSkinIdentify) : SkinMallAction
    data object OnChangeCardBack : SkinMallAction
    data class OnUseCard(val skinInAppPurchaseProductType: SkinUseRequest) : SkinMallAction
    data class OnViewAllCards(val tarotSkinIdentify: TarotSkinIdentify) : SkinMallAction
}
