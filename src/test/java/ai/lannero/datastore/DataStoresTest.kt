/*
 * Checks that UserProfileRepository, LocalStorageDataSource and RatingStore keep their data in
 * DataStore files across new instances. withStore opens a store over a named file in a temp
 * directory, runs the block, then shuts the store down. Each test writes in one withStore call and
 * reads back in another, so the data must come from the file. The assertions also show how the
 * stores treat input: a rejected gender, an over-large cover ordinal, duplicate days, a null id
 * and a capped launch count.
 */
package ai.lannero.datastore

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import ai.lannero.datastore.model.RatingConditionRecord
import ai.lannero.datastore.rating.RatingConditionSerializer
import ai.lannero.datastore.rating.RatingStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.SkinType

@RunWith(RobolectricTestRunner::class)
class DataStoresTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own directory and
     * file names never collide between tests.
     */
    private val dir: File = Files.createTempDirectory("stores").toFile()

    /** Opens a store over [name] for [block], then closes it so the next open reads the file again. */
    private fun <T, R> withStore(name: String, serializer: Serializer<T>, block: suspend (androidx.datastore.core.DataStore<T>) -> R): R =
        runBlocking {
            // The Job is the parent of the store's scope. cancelAndJoin after the block stops the
            // store and waits for it, so no two stores are active on the same file when the next
            // withStore opens it.
            val job = Job()
            val store = DataStoreFactory.create(serializer, scope = CoroutineScope(Dispatchers.IO + job)) { File(dir, name) }
            block(store).also { job.cancelAndJoin() }
        }

    @Test
    fun profileIsKeptAcrossANewInstance() {
        withStore("user_profile.pb", UserProfileSerializer()) {
            val repository = UserProfileRepository(it)
            repository.updateNickname("Mira")
            // "ROBOT" reads back as "UNDISCLOSED" below, and cover 25 reads back as 20.
            repository.updateGender("ROBOT")
            repository.updateCardCover(25)
            repository.updateSkinType(SkinType.Cat)
        }
        val profile = withStore("user_profile.pb", UserProfileSerializer()) { UserProfileRepository(it).profileFlow.first() }
        assertEquals("Mira", profile.nickname)
        assertEquals("UNDISCLOSED", profile.gender)
        assertEquals(20, profile.cardCoverOrdinal)
        assertEquals(SkinType.Cat, profile.usingSkinType)
        // After clear, a new open reads an empty nickname.
        withStore("user_profile.pb", UserProfileSerializer()) { UserProfileRepository(it).clear() }
        assertEquals("", withStore("user_profile.pb", UserProfileSerializer()) { UserProfileRepository(it).profileFlow.first() }.nickname)
    }

    @Test
    fun localStorageIsKeptAcrossANewInstance() {
        withStore("local_storage.pb", LocalStorageSerializer()) {
            val source = LocalStorageDataSource(it)
            source.addDrawFreeSingleCardDay(LocalDate(2026, 12, 15))
            // The same day added twice is kept once.
            source.addDrawFreeSingleCardDay(LocalDate(2026, 12, 15))
            // A null event id adds nothing to the consumed list.
            source.addConsumedDailyMonthEventId(null)
            source.addVisitedEventId("spring")
            source.increaseOpenTime()
            source.setHasNewMessage(true)
            source.markSkinBannerVisited()
        }
        val snapshot = withStore("local_storage.pb", LocalStorageSerializer()) { LocalStorageDataSource(it).storageFlow.first() }
        assertEquals(listOf(LocalDate(2026, 12, 15)), snapshot.drawFreeSingleCardDays)
        assertEquals(emptyList<String>(), snapshot.consumedDailyMonthEventIds)
        assertEquals(emptyList<String>(), snapshot.visitedEventIds)
        // One increase from a new file gives 1.
        assertEquals(1, snapshot.openTimes)
        assertTrue(snapshot.hasNewMessage && snapshot.visitedSkinBanner)
    }

    @Test
    fun ratingConditions() {
        withStore("rating.pb", RatingConditionSerializer()) { store ->
            val rating = RatingStore(store)
            // Each getAppLaunchCount call counts a launch and returns the new total (1, then 2).
            // getQuestionCount keeps a count per key, so "b" starts again at 1.
            assertEquals(1, rating.getAppLaunchCount())
            assertEquals(2, rating.getAppLaunchCount())
            assertEquals(1, rating.getQuestionCount("a"))
            assertEquals(2, rating.getQuestionCount("a"))
            assertEquals(1, rating.getQuestionCount("b"))
            assertEquals(1, rating.getDrawCardTimes())
            // With no prompt shown yet, pastLongEnough is true. recordRatingShown raises the shown
            // count to 1 and makes it false.
            assertTrue(rating.ratingFlow.first().pastLongEnough)
            rating.recordRatingShown()
            val shown = rating.ratingFlow.first()
            assertEquals(1, shown.totalShowRatingCount)
            assertFalse(shown.pastLongEnough)
            rating.disableRating()
        }
        val kept = withStore("rating.pb", RatingConditionSerializer()) { RatingStore(it).ratingFlow.first() }
        // disableRating reads back after reopening as a shown count of 999. The launch count keeps
        // the 2 from the two calls above.
        assertEquals(999, kept.totalShowRatingCount)
        assertEquals(2, kept.appLaunchCount)
    }

    @Test
    fun launchCountStopsAtItsCapAndPromptWaitsEightHours() {
        val eightHours = TimeUnit.HOURS.toMillis(8)
        // Starts at Int.MAX_VALUE / 2 launches, with the prompt last shown at time 1000.
        val record = RatingConditionRecord(appLaunchCount = Int.MAX_VALUE / 2, lastRatingShownTime = 1_000)
        // The check is strict: exactly 8 h later (1000 + 28,800,000) gives false, and 1 ms more
        // gives true.
        assertFalse(record.over8Hours(1_000 + eightHours))
        assertTrue(record.over8Hours(1_001 + eightHours))
        val count = withStore("cap.pb", RatingConditionSerializer()) { store ->
            store.updateData { record }
            RatingStore(store).getAppLaunchCount()
        }
        // The count comes back as Int.MAX_VALUE / 2, so a launch at the cap does not raise it.
        assertEquals(Int.MAX_VALUE / 2, count)
    }
}
