/*
 * Turns the first visible item's scroll offset into a collapse fraction from 0 to 1. With a
 * threshold of 200, an offset of 50 gives 0.25 and 300 gives 1. A threshold of 0 always returns 1.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.lazy.LazyListState

class DailyCardScrollFraction(
    private val scrollState: LazyListState,
    private val thresholdPx: Float
) : () -> Float {

    override fun invoke(): Float {
        val offset = scrollState.firstVisibleItemScrollOffset.toFloat()
        // fully collapsed once the offset reaches the threshold
        return if (offset >= thresholdPx) {
            1f
        } else {
            offset / thresholdPx
        }
    }

}
