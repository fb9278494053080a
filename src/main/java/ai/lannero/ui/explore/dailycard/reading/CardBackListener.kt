/*
 * Serves as a DisposableEffect result. When the effect leaves composition or restarts, it sends a
 * Card_back event to Firebase with the date fields added by CardBackDateTrack.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import androidx.compose.runtime.DisposableEffectResult
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

class CardBackListener(private val currentDate: CalendarDate) : DisposableEffectResult {

    override fun dispose() {
        EventTracking.instance.track(
            event = TrackEvent.CustomEvent("Card_back"),
            provider = AnalyticsProvider.Firebase,
            block = CardBackDateTrack(currentDate)
        )
    }
}
