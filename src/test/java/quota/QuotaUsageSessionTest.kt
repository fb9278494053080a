/*
 * Checks QuotaUsageSession against the ReplacementServer. A successful fetch stores the server's
 * usage in QuotaUsageStore and in preferences and marks the session ready. After sessions expire,
 * a fetch returns null but the stored usage is kept, and clear resets readiness.
 */
package quota

import ai.lannero.credits.QuotaUsageStore
import androidx.test.core.app.ApplicationProvider
import app.net.PatternParser
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.ChatServiceImpl
import tech.cylato.api.CountType
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** Quota usage refreshed from the replacement server, kept for screens and for the next start. */
@RunWith(RobolectricTestRunner::class)
class QuotaUsageSessionTest {
    private val account = signedInSession("u1")

    @Test
    fun refreshKeepsTheServersUsageUntilCleared() {
        useServer(server)
        Preference.init(ApplicationProvider.getApplicationContext())
        signInAtServer(server, "13800000021")
        val store = QuotaUsageStore()
        val session = QuotaUsageSession(ChatServiceImpl(account, PatternParser()), store)
        // The session is not ready until a fetch has succeeded.
        assertFalse(session.isReady())

        val usage = runBlocking { session.fetch() }!!
        // A new account's first count is of type FREE.
        assertEquals(CountType.FREE, usage.countV2!!.first().type)
        assertTrue(session.isReady())
        assertEquals(usage, store.quotaUsage)
        // The usage is also persisted under ACCOUNT_USAGE for the next start.
        assertTrue(Preference.get(PreferenceKeys.ACCOUNT_USAGE).isNotEmpty())

        server.expireSessions()
        // With the server session gone, the fetch returns null while the store keeps the earlier
        // usage.
        assertNull(runBlocking { session.fetch() })
        assertNotNull(store.quotaUsage)

        session.clear()
        assertFalse(session.isReady())
    }

    companion object {
        /**
         * The server is started once, on first use, on a free port.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
