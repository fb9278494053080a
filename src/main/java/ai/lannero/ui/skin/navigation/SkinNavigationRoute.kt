/*
 * Declares serializable route values for the skin screens; the data classes carry a skin
 * identifier as their argument, while the data objects take none.
 */
package ai.lannero.ui.skin.navigation

import ai.lannero.model.TarotSkinIdentify
import kotlinx.serialization.Serializable

object SkinNavigationRoute {

    @Serializable
    data class AllCardBySkinRoute(val tarotSkinIdentify: TarotSkinIdentify)

    @Serializable
    data object SetupCardBackRoute

    @Serializable
    data class SkinDetailRoute(val tarotSkinIdentify: TarotSkinIdentify)

    @Serializable
    data object SkinGraphEntryRoute

    /**
     * Both fields have defaults, so this route can be built empty, with no skin given.
     */
    @Serializable
    data class SkinMallRoute(
        val isPurchased: Boolean = false,
        val tarotSkinIdentify: TarotSkinIdentify? = null,
    )
}
