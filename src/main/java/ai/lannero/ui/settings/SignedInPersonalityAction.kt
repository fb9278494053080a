/*
 * Callback that takes a session and is built by PersonalityAction inside its sign-in guard. It
 * reports a button click, then asks the drawer view model for the personality intro route.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.personality.navigation.PersonalityRoutes.PersonalityIntroRoute
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.AnalyticsProvider
import tech.cylato.api.UserSession

internal class SignedInPersonalityAction(
    private val navigation: DrawerViewModel,
) : (UserSession) -> Unit {
    override fun invoke(userSession: UserSession) = onSignedInOpenPersonality(userSession)

    private fun onSignedInOpenPersonality(userSession: UserSession) {
        // ReportEntryTrack fills the event, so it carries btn report_entry and pathway
        // report_entry_setting, and it goes to AnalyticsProvider.All.
        EventTracking.track(
            TrackEvent.ButtonClickEvent,
            AnalyticsProvider.All,
            ReportEntryTrack,
        )
        navigation.requestRoute(PersonalityIntroRoute)
    }
}
