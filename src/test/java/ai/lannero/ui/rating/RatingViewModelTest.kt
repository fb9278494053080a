/*
 * Checks when RatingViewModel asks for a review, using a RatingStore backed by an in-memory
 * DataStore. completeChats starts from a given record, completes the same chat a number of times,
 * and reads the resulting channel. Three completions ask nothing and four ask for a Google review.
 * A prompt shown just now, or three earlier prompts, keeps a fourth completion from asking again.
 */
package ai.lannero.ui.rating

import ai.lannero.datastore.model.RatingConditionRecord
import ai.lannero.datastore.rating.RatingStore
import androidx.datastore.core.DataStore
import app.appconfig.ChannelConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RatingViewModelTest {
    /**
     * updateData applies transform to the current value and stores the result, with no file behind
     * it.
     */
    private class MemoryStore(start: RatingConditionRecord) : DataStore<RatingConditionRecord> {
        override val data = MutableStateFlow(start)
        override suspend fun updateData(transform: suspend (RatingConditionRecord) -> RatingConditionRecord) =
            transform(data.value).also { data.value = it }
    }

    private fun completeChats(record: RatingConditionRecord, times: Int): ReviewChannel {
        // Every run uses the "gp" channel, which is the setting these GoogleReview expectations
        // are checked under.
        ChannelConfig.channel = "gp"
        // Work the view model starts on Dispatchers.Unconfined runs in the calling thread until it
        // suspends.
        val vm = RatingViewModel(RatingStore(MemoryStore(record)), Dispatchers.Unconfined)
        repeat(times) { vm.onChatCompleted("chat-1") }
        return runBlocking { vm.state.value }
    }

    @Test
    fun reviewIsAskedAfterTheFourthQuestionOfAChat() {
        assertEquals(ReviewChannel.None, completeChats(RatingConditionRecord(), 3))
        assertEquals(ReviewChannel.GoogleReview, completeChats(RatingConditionRecord(), 4))
    }

    @Test
    fun reviewIsNotAskedAgainSoonOrAfterThreePrompts() {
        val justShown = RatingConditionRecord(lastRatingShownTime = System.currentTimeMillis())
        assertEquals(ReviewChannel.None, completeChats(justShown, 4))
        assertEquals(ReviewChannel.None, completeChats(RatingConditionRecord(totalShowRatingCount = 3), 4))
    }
}
