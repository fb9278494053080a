/*
 * Wraps a read-aloud callback so that each call first logs a menu_read custom event to Firebase
 * analytics and then runs the callback.
 */
package ai.lannero.ui.conversation.dialogue

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

internal class MessageActionReadAloud(
    private val onReadAloud: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        EventTracking.track(TrackEvent.CustomEvent("menu_read"), AnalyticsProvider.Firebase)
        onReadAloud()
    }
}
