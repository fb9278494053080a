/*
 * Callback for the invitation code entry that reports a button-click event to Mixpanel and then
 * asks the drawer view model for the InputInvitationCode route.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.AnalyticsProvider

internal class InputInvitationCodeAction(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openInputInvitationCode()

    fun openInputInvitationCode() {
        // InputCodeTrack is passed in as the function that adds this click's btn and page_name
        // properties to the event.
        EventTracking.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.Mixpanel,
            InputCodeTrack,
        )
        navigation.requestRoute(AppRoute.InputInvitationCode)
    }
}
