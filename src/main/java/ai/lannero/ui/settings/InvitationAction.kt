/*
 * Callback for the invite friends entry that reports a button-click event to Mixpanel and then
 * requests the Invitation route.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.AnalyticsProvider

internal class InvitationAction(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openInvitation()

    fun openInvitation() {
        // InviteFriendsTrack fills in the event properties, so the event carries btn
        // invite_friends and page_name account.
        EventTracking.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.Mixpanel,
            InviteFriendsTrack,
        )
        navigation.requestRoute(AppRoute.Invitation)
    }
}
