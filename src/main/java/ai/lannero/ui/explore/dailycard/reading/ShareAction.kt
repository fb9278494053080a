/*
 * A share click handler that looks up the ReadingState for pagerState.v(). Only when that state is
 * a SuccessState with non-null basicInfo does it log a Card_share event to Firebase and send
 * ReadingAction.Share with that info.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import androidx.compose.foundation.pager.PagerState
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

class ShareAction(
    private val stateProvider: (Int) -> ReadingState,
    private val pagerState: PagerState,
    private val onAction: (ReadingAction) -> Unit,
    private val currentDate: CalendarDate,
) : () -> Unit {
    override fun invoke() {
        onShare()
    }

    fun onShare() {
        // The state is read at click time, not when the action was built, so it uses pagerState's
        // value at the moment of the click.
        val currentState = stateProvider(pagerState.v())

        // Any state other than SuccessState falls through without tracking or sharing.
        if (currentState is ReadingState.SuccessState) {
            currentState.basicInfo?.let { cardBasicInfo ->
                EventTracking.instance.track(
                    event = TrackEvent.CustomEvent("Card_share"),
                    provider = AnalyticsProvider.Firebase,
                    block = ShareDateTrack(cardBasicInfo, currentDate)
                )
                // Share is sent after tracking and inside the let, so a null basicInfo produces
                // neither the event nor the action.
                onAction(ReadingAction.Share(cardBasicInfo))
            }
        }
    }
}
