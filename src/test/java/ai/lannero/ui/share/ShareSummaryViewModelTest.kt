/*
 * Checks that ShareSummaryViewModel fetches a summary through ChatServiceImpl and writes it to the
 * DAO. A second view model for the same reading then shows the stored copy after the server's
 * sessions are expired. An in-memory DAO keyed by divination id holds what is written, so the test
 * can read it back. Both waits idle the main looper between checks so that work posted there can
 * run.
 */
package ai.lannero.ui.share

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import app.appconfig.storedContext
import app.net.PatternParser
import divination.DivinationSummaryDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import summary.DivinationSummary
import tech.cylato.api.ChatServiceImpl
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.reading.model.TarotRole
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** The share card's summary comes from the server once and is kept for the divination. */
@RunWith(RobolectricTestRunner::class)
class ShareSummaryViewModelTest {
    private val account = signedInSession("u1")

    private class MemoryDao : DivinationSummaryDao {
        // A second insert with the same divination id replaces the earlier row.
        val rows = mutableMapOf<String, DivinationSummary>()
        override suspend fun insertSummary(summary: DivinationSummary) { rows[summary.divinationId] = summary }
        override suspend fun getSummaryByDivinationId(divinationId: String) = rows[divinationId]
    }

    /**
     * Returns after ten seconds even when the condition is still false, and the assertions that
     * follow then fail.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            // Runs every task queued on the paused main looper before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun summaryIsAskedOnceAndKept() {
        // Both context globals are set before any client or session is built.
        appContext = ApplicationProvider.getApplicationContext()
        storedContext = appContext
        useServer(server)
        signInAtServer(server, "13800000002")
        val reading = SharedDivination(
            "d1", TarotRole.createSample(), "Will the move go well?",
            "The Sun, upright: the move brings light and ease.",
            listOf(TarotCardChoice(TarotCardType.THE_SUN, false)), null,
        )
        val dao = MemoryDao()
        val vm = ShareSummaryViewModel(reading, ChatServiceImpl(account, PatternParser()), dao)
        vm.loadSummary()
        waitFor { vm.content != null && dao.rows.isNotEmpty() }
        assertNotNull(vm.content)
        val summary = vm.content!!
        // The row stored under the reading's id "d1" carries the same summary text that the view
        // model shows.
        assertEquals(summary.summary, dao.rows["d1"]?.summary)

        // Signed out, a second share still shows the stored summary without asking the server.
        server.expireSessions()
        val again = ShareSummaryViewModel(reading, ChatServiceImpl(account, PatternParser()), dao)
        again.loadSummary()
        waitFor { again.content != null }
        // Compares the whole content object, not only its summary text.
        assertEquals(summary, again.content)
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
