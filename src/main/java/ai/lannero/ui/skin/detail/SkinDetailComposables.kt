/*
 * Holds composable lambdas as properties of one object. One draws the skin-detail label text in
 * the secondary body-large style. The other renders SkinDetailScreen with a fixed love-skin card,
 * an unpurchased state and empty callbacks.
 */
package ai.lannero.ui.skin.detail

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.SkinUseRequest
import skins.SkinCardItem

internal object SkinDetailComposables {

    /**
     * The custom getter reads skinDetailButtonLambda on each access instead of copying it at init,
     * so the later declaration order cannot leave this property null.
     */
    val buttonLambda: @Composable () -> Unit
        get() = skinDetailButtonLambda

    /**
     * Uses only a string resource and a theme style, so it takes no parameters or state.
     */
    val skinDetailButtonLambda: @Composable () -> Unit = {
        Text(
            stringResource(ConversationResourceIds.skinDetailLabel),
            style = Typography.SecondaryTypography.bodyLarge
        )
    }

    // Detail screen filled with a sample love tarot skin and no-op callbacks
    val skinDetailPurchaseLambda: @Composable () -> Unit = {
        val skinUseRequest = SkinUseRequest.CARD_SKIN_LOVE
        SkinDetailScreen(
            skin = SkinCardItem(
                TarotSkinIdentify.Love,
                skinUseRequest,
                InAppPurchase(
                    skinUseRequest,
                    "¥9.9", "¥19.8", productId = "love_tarot"
                ),
                false,
                ConversationResources.loveSkinPrimaryRes,
                ConversationResources.loveSkinSecondaryRes,
            ),
            isPurchased = false,
            onBackClick = {},
            onUseClick = {},
            onPurchaseClick = {},
            onShareClick = {},
        )
    }
}
