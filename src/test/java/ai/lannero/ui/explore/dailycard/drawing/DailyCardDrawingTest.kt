/*
 * Follows the daily card from draw to saved reading against a fresh ReplacementServer.
 * DrawingViewModel draws today's card and records the day in a local DataStore.
 * DailyCardReadingViewModel then shows the card and streams a reading for a chosen tag, and the
 * repository is asked what the server kept. The last part slows the server's streamed lines so a
 * second tag can be chosen mid-stream, then checks that the first tag never appears on the shown
 * card. Both view models post to the main looper, so every wait idles it while polling.
 */
package ai.lannero.ui.explore.dailycard.drawing

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import ai.lannero.ui.explore.dailycard.reading.CardTag
import ai.lannero.ui.explore.dailycard.reading.DailyCardReadingViewModel
import ai.lannero.ui.explore.dailycard.reading.ReadingState
import android.app.Application
import android.os.Looper
import androidx.datastore.core.DataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import di.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.DateFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quota.QuotaSession
import stubs.server.ReplacementServer
import tech.cylato.api.dailycard.DailyCardApi
import tech.cylato.api.dailycard.DailyCardRepository
import testing.signInAtServer
import testing.signedInSession
import testing.until
import testing.useServer

/** Today's daily card against the replacement server: drawn, read for a chosen tag (streamed) and kept. */
@RunWith(RobolectricTestRunner::class)
class DailyCardDrawingTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Created per test instance and stopped in stop, so each test gets a server of its own.
     */
    private val server = ReplacementServer.start(port = 0)
    private val account = signedInSession("u1")
    private lateinit var cards: DailyCardRepository

    @Before
    fun setUp() = runBlocking {
        appContext = ApplicationProvider.getApplicationContext<Application>()
        useServer(server)
        signInAtServer(server, "13900000008")
        // The repository is built by hand from the injected API and the signed-in account.
        cards = DailyCardRepository(Inject.instance(DailyCardApi::class.java), account)
    }

    @After fun stop() = server.stop()

    @Test
    fun todaysCardIsDrawnReadAndKept() {
        // The store writes to a file in the temporary folder. newFile creates the file and it is
        // deleted at once, so the store starts from no file with its serializer's default
        // contents; the folder rule removes it after the test.
        val storage = LocalStorageDataSource(DataStoreFactory.create(LocalStorageSerializer(), scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) { tmp.newFile("local.pb").also { it.delete() } })
        val today = DateFactory.now()
        val vm = DrawingViewModel(today, cards, storage)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds; if the draw never succeeds, the cast below throws a
        // ClassCastException.
        while (vm.uiState.value !is DrawingState.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        val drawn = vm.uiState.value as DrawingState.Success
        assertEquals(today.toString(), drawn.fullDailyCard.date)
        // The drawn card's key must match the tarot card it maps to, and a direction of 0 must map
        // to the reversed face.
        assertEquals(drawn.fullDailyCard.key, drawn.tarotCard.card.cardKey)
        assertEquals(drawn.fullDailyCard.direction == 0, drawn.tarotCard.isReversed)

        vm.persistDate()
        val deadline = System.currentTimeMillis() + 5_000
        // visitedDays holds ISO date strings, so today.toString() is the entry persistDate should
        // add; the write is asynchronous, hence the five-second poll.
        while (today.toString() !in runBlocking { storage.storageFlow.first() }.visitedDays && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(today.toString() in runBlocking { storage.storageFlow.first() }.visitedDays)

        // The reading page offers the tags while the new card has no question; a chosen tag streams a reading that
        // names the card, and the server keeps the tag and its question with the day.
        val reading = DailyCardReadingViewModel(today, drawn.fullDailyCard, account, cards, Inject.instance(QuotaSession::class.java))
        val page = reading.indexOfDate(today)
        // Null while the page is still loading, or in any state other than success.
        fun shown() = (reading.getStateByIndex(page) as? ReadingState.SuccessState)?.fullDailyCard
        until("the drawn card on the reading page") { shown() != null }
        assertTrue(shown()!!.question.isNullOrBlank())
        reading.tagCard(CardTag.Love)
        // The reading has arrived once the explanation names the card's title.
        until("the reading for the tag") { shown()!!.cardExplanation.orEmpty().contains(drawn.fullDailyCard.title) }
        val kept = runBlocking { cards.fetchDailyCard(today) }!!
        assertEquals(CardTag.Love.key, kept.tagType)
        assertEquals(shown()!!.question, kept.question)
        val listed = runBlocking { cards.listDailyCards(today, today).first() }
        // Listing the one-day range today..today returns exactly the drawn card.
        assertEquals(listOf(drawn.fullDailyCard.key), listed.map { it.key })
        // Asking again gives the same card: a day has one card.
        assertEquals(drawn.fullDailyCard.key, runBlocking { cards.fetchDailyCard(today) }!!.key)

        // A second tag chosen while the first one's reading streams: from then on the card shows only the second.
        server.lineDelayMs = 150
        reading.tagCard(CardTag.Career)
        until("the first tag's reading begins") { !(reading.getStateByIndex(page) as ReadingState.SuccessState).isInReading }
        // 70 ms is shorter than one line's delay, so Wealth is chosen while Career's reading is
        // still streaming.
        Thread.sleep(70)
        reading.tagCard(CardTag.Wealth)
        val seen = mutableSetOf<CardTag?>()
        // Each poll records the tag the page shows, so any moment that showed Career would be
        // caught.
        until("the second tag's reading") { seen += shown()!!.chosenTag; shown()!!.cardExplanation.orEmpty().contains("For wealth") }
        // Long enough for several more 150 ms lines, so any leftover Career lines arrive before
        // the final look.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        seen += shown()!!.chosenTag
        assertEquals(setOf(CardTag.Wealth), seen)
    }
}
