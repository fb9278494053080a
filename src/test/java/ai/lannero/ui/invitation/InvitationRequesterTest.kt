/*
 * Calls InvitationRequester, built over the injected InviteApi, against a class-wide
 * ReplacementServer. Each test starts with all sessions expired. The first test signs in before
 * asking for the invite info and code; the second asks with no session at all.
 */
package ai.lannero.ui.invitation

import di.Inject
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.InviteApi
import tech.cylato.api.InvitationInfo
import testing.signInAtServer
import testing.useServer

/** Invite info and the invite code, asked of the replacement server as the invitation page asks. */
@RunWith(RobolectricTestRunner::class)
class InvitationRequesterTest {
    /**
     * A getter, so each use builds a new requester over the InviteApi that Inject returns at that
     * moment.
     */
    private val requester get() = InvitationRequester(Inject.instance(InviteApi::class.java))

    @Before
    fun setUp() {
        useServer(server)
        // Clears any session left by an earlier test; withoutASessionTheInfoIsRefused depends on
        // this.
        server.expireSessions()
    }

    companion object {
        /** One server for the class: the app's client is built once per process. */
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Test
    fun signedInUserGetsTheInfoAndOneLastingCode() = runBlocking {
        signInAtServer(server, "13800000011")
        assertEquals(InvitationInfo(0, 0, 5, 0), requester.fetchData())
        val code = requester.generateCode()
        assertTrue(code, code.matches(Regex("[A-Z0-9]{6}")))
        // A second request returns the same code rather than issuing a new one.
        assertEquals(code, requester.generateCode())
    }

    @Test
    fun withoutASessionTheInfoIsRefused() {
        // runCatching captures whatever fetchData throws; any failure passes, and its text becomes
        // the assert message.
        val failure = runCatching { runBlocking { requester.fetchData() } }.exceptionOrNull()
        assertTrue(failure.toString(), failure != null)
    }
}
