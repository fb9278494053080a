/*
 * Callback that takes a session and is built by AccountMallAction inside its sign-in guard. It
 * reports a button click carrying TarotCardTrack's properties, then requests the skin mall route.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.skin.navigation.SkinNavigationRoute.SkinMallRoute
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.AnalyticsProvider
import tech.cylato.api.UserSession

internal class SignedInMallAction(
    private val navigation: DrawerViewModel,
) : (UserSession) -> Unit {
    override fun invoke(userSession: UserSession) = onSignedInOpenMall(userSession)

    private fun onSignedInOpenMall(userSession: UserSession) {
        // Unlike the invitation actions, this event goes to AnalyticsProvider.All rather than to
        // Mixpanel alone.
        EventTracking.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.All,
            TarotCardTrack,
        )
        navigation.requestRoute(SkinMallRoute(true))
    }
}
