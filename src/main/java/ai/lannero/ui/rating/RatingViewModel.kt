/*
 * Decides when to prompt the user for an app review and which review channel to use, and publishes
 * that choice through a state flow. Each trigger reads a counter from the rating store on a
 * background scope. It then passes a threshold check to the shared conditional launcher, which
 * also reads the store's rating flow before publishing. Callers observe state, and reset puts it
 * back to None.
 */
package ai.lannero.ui.rating

import ai.lannero.datastore.rating.RatingStore
import app.appconfig.ChannelConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RatingViewModel(
    private val ratingDataSource: RatingStore,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    /**
     * SupervisorJob keeps a failure in one launched check from cancelling the other checks.
     */
    private val scope = CoroutineScope(dispatcher + SupervisorJob())

    val state: MutableStateFlow<ReviewChannel> = MutableStateFlow(ReviewChannel.None)

    fun onChatCompleted(chatId: String) {
        scope.launch {
            val times = ratingDataSource.getQuestionCount(chatId)
            launchConditional { times >= 4 }
        }
    }

    // Publishes a review channel when the condition holds and the stored rating state allows it.
    private fun launchConditional(condition: suspend () -> Boolean) {
        scope.launch {
            if (condition()) {
                // An empty flow falls back to (false, 0), which fails the gate below, so nothing
                // is published.
                val data = ratingDataSource.ratingFlow
                    .map { it.isRated to it.count }
                    .firstOrNull() ?: (false to 0)
                val (enabled, count) = data
                // For example, isRated true with count 2 publishes a channel, while count 3 or
                // isRated false leaves state unchanged.
                if (enabled && count < 3) {
                    val channel = if (ChannelConfig.isGlobal) {
                        ReviewChannel.GoogleReview
                    } else {
                        // Only the non-global branch records the showing here; markReviewed
                        // records it separately.
                        ratingDataSource.recordRatingShown()
                        ReviewChannel.MarketReview
                    }
                    state.value = channel
                }
            }
        }
    }

    fun requestReview() {
        launchConditional { true }
    }

    fun recordLaunch() {
        if (ChannelConfig.isGlobal) return
        scope.launch {
            val result = ratingDataSource.getAppLaunchCount()
            launchConditional {
                // The delay sits inside the condition, so the check and any publishing happen
                // about five seconds after the launch count is read.
                delay(5000)
                result >= 2
            }
        }
    }

    fun submitRating() {
        scope.launch {
            val drawCardTimes = ratingDataSource.getDrawCardTimes()
            launchConditional { drawCardTimes >= 2 }
        }
    }

    fun markRated() {
        scope.launch {
            ratingDataSource.disableRating()
        }
    }

    fun markReviewed() {
        scope.launch {
            ratingDataSource.recordRatingShown()
        }
    }

    fun reset() {
        state.value = ReviewChannel.None
    }
}
