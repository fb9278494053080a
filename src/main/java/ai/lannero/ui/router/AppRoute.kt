package ai.lannero.ui.router

import kotlinx.serialization.Serializable

/**
 * The app's top-level destinations, used as typed navigation routes: each carries the arguments its
 * screen reads.
 */
@Serializable
sealed interface AppRoute {
    @Serializable
    data object Main : AppRoute

    @Serializable
    data class StoryRoute(
        val sid: String,
        val title: String,
        val likes: Int = 0,
        val hasLiked: Boolean = false,
    ) : AppRoute

    @Serializable
    data object Conversation : AppRoute

    @Serializable
    data class TarotMasterGreeting(val tarotRoleId: String) : AppRoute

    @Serializable
    data object AllHistory : AppRoute

    @Serializable
    data object FAQ : AppRoute

    @Serializable
    data object About : AppRoute

    @Serializable
    data object InputInvitationCode : AppRoute

    @Serializable
    data object Invitation : AppRoute

    @Serializable
    data object InAppMessageRoute : AppRoute

    /** startDate is an ISO date (yyyy-MM-dd), the day the daily card opens on. */
    @Serializable
    data class ExplorerDailyCard(val startDate: String) : AppRoute

    /**
     * source names where the paywall was opened from; forSpread asks for the Pro tier, onlyAddOn
     * shows the add-on packs alone.
     */
    @Serializable
    data class Paywall(
        val source: String,
        val forSpread: Boolean = false,
        val onlyAddOn: Boolean = false,
    ) : AppRoute
}
