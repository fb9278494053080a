package ai.lannero.ui.explore.dailycard.drawing

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import android.os.Looper
import androidx.datastore.core.DataStoreFactory
import di.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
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
import stubs.server.ReplacementServer
import tech.cylato.api.TarotCard
import tech.cylato.api.dailycard.DailyCardApi
import tech.cylato.api.dailycard.DailyCardRepository
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** Today's daily card against the replacement server: drawn, read (streamed) and kept. */
@RunWith(RobolectricTestRunner::class)
class DailyCardDrawingTest {
    @get:Rule val tmp = TemporaryFolder()
    private val server = ReplacementServer.start(port = 0)
    private val account = signedInSession("u1")
    private lateinit var cards: DailyCardRepository

    @Before
    fun setUp() = runBlocking {
        useServer(server)
        signInAtServer(server, "13900000008")
        cards = DailyCardRepository(Inject.instance(DailyCardApi::class.java), account)
    }

    @After fun stop() = server.stop()

    @Test
    fun todaysCardIsDrawnReadAndKept() {
        val storage = LocalStorageDataSource(DataStoreFactory.create(LocalStorageSerializer(), scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) { tmp.newFile("local.pb").also { it.delete() } })
        val today = DateFactory.now()
        val vm = DrawingViewModel(today, cards, storage)
        val end = System.currentTimeMillis() + 10_000
        while (vm.uiState.value !is DrawingState.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        val drawn = vm.uiState.value as DrawingState.Success
        assertEquals(today.toString(), drawn.fullDailyCard.date)
        assertEquals(drawn.fullDailyCard.key, drawn.tarotCard.card.cardKey)
        assertEquals(drawn.fullDailyCard.direction == 0, drawn.tarotCard.isReversed)

        vm.persistDate()
        val deadline = System.currentTimeMillis() + 5_000
        while (today.toString() !in runBlocking { storage.storageFlow.first() }.visitedDays && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(today.toString() in runBlocking { storage.storageFlow.first() }.visitedDays)

        // The reading for a tag streams in lines that name the card, and the list keeps the day.
        val card = TarotCard(drawn.fullDailyCard.key, if (drawn.tarotCard.isReversed) 0 else 1)
        val lines = runBlocking { cards.streamTarotReading("CardOfDay_$today", "What about love today?", card, "love").toList() }
        assertTrue(lines.size > 1)
        assertTrue(lines.joinToString(" ").isNotBlank())
        val listed = runBlocking { cards.listDailyCards(today, today).first() }
        assertEquals(listOf(drawn.fullDailyCard.key), listed.map { it.key })
        // Asking again gives the same card: a day has one card.
        assertEquals(drawn.fullDailyCard.key, runBlocking { cards.fetchDailyCard(today) }!!.key)
    }
}
