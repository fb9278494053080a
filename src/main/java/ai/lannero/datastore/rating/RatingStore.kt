/*
 * Wraps a DataStore of RatingConditionRecord. Each counter method runs one atomic updateData
 * transform and reads a field from the returned record, so one call both increments and reports
 * the count. ratingFlow maps every record emitted by dataStore.data into a RatingSnapshot.
 */
package ai.lannero.datastore.rating

import ai.lannero.datastore.model.RatingConditionRecord
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import state.RatingSnapshot

class RatingStore(private val dataStore: DataStore<RatingConditionRecord>) {
    // Increments the launch count (capped) and returns the new value
    suspend fun getAppLaunchCount() = dataStore.updateData {
        // The cap is 1073741823, which is Int.MAX_VALUE / 2. At the cap, adding 1 is coerced back,
        // so the count stays there.
        it.copy(appLaunchCount = (it.appLaunchCount + 1).coerceAtMost(Int.MAX_VALUE / 2))
    }.appLaunchCount

    // Records a question for the chat and returns that chat's question count
    suspend fun getQuestionCount(chatId: String) =
        dataStore.updateData {
            // If the updated map has no entry for chatId, the result is 0.
            it.askQuestion(chatId)
        }.questionRecords[chatId] ?: 0

    /**
     * Sets the shown count to 999 rather than using a separate flag.
     */
    suspend fun disableRating() {
        dataStore.updateData { it.copy(totalShowRatingCount = 999) }
    }

    suspend fun getDrawCardTimes() =
        dataStore.updateData { it.copy(drawCardTimes = it.drawCardTimes + 1) }
            .drawCardTimes

    /**
     * Built once per store, and each collector re-collects dataStore.data through its own wrapper.
     */
    val ratingFlow: Flow<RatingSnapshot> = RatingFlowMapper(dataStore.data)

    class RatingFlowMapper(private val upstream: Flow<RatingConditionRecord>) :
        Flow<RatingSnapshot> {
        override suspend fun collect(collector: FlowCollector<RatingSnapshot>) {
            upstream.collect(RatingFlowCollector(collector))
        }

        class RatingFlowCollector(private val downstream: FlowCollector<RatingSnapshot>) :
            FlowCollector<RatingConditionRecord> {
            override suspend fun emit(value: RatingConditionRecord) {
                downstream.emit(
                    RatingSnapshot(
                        totalShowRatingCount = value.totalShowRatingCount,
                        appLaunchCount = value.appLaunchCount,
                        drawCardTimes = value.drawCardTimes,
                        pastLongEnough = value.over8Hours()
                    )
                )
            }
        }

    }

    suspend fun recordRatingShown() {
        // The timestamp and the count change in the same transaction.
        dataStore.updateData {
            it.copy(
                lastRatingShownTime = System.currentTimeMillis(),
                totalShowRatingCount = it.totalShowRatingCount + 1
            )
        }
    }
}
