/*
 * Tracking callback that marks an event as the invite_friends button on the account page by
 * putting two string properties.
 */
package ai.lannero.ui.settings

import net.fenbevo.donut.common.track.TrackEvent2

internal object InviteFriendsTrack : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) = trackInviteFriends(track)

    private fun trackInviteFriends(track: TrackEvent2) {
        track.put("btn", "invite_friends")
        track.put("page_name", "account")
    }
}
