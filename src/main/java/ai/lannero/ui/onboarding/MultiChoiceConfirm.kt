/*
 * Confirms a multi-choice question: it passes the currently checked indexes on, then records a
 * Mixpanel button-click event whose properties ChoiceListTrackLambda builds from the whole choice
 * list.
 */
package ai.lannero.ui.onboarding

import androidx.compose.runtime.MutableState
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

internal class MultiChoiceConfirm(
    private val onContinue: (Set<Int>) -> Unit,
    private val checkedIndexes: MutableState<Set<Int>>,
    private val choiceListContent: List<String>,
) : () -> Unit {
    override operator fun invoke() {
        // The state's value is read at click time, so the callback gets exactly the set that is
        // checked then.
        onContinue(checkedIndexes.value)
        EventTracking.instance.track(
            eventType = TrackEvent.ButtonClickEvent,
            platform = AnalyticsProvider.Mixpanel,
            block =
                ChoiceListTrackLambda(choiceListContent),
        )
    }
}
