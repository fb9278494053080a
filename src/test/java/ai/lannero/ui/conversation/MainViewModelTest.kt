/*
 * Tests MainViewModel.checkAccount against a replacement server whose sessions are all expired
 * before each test. A signed-in session must end with accountInvalidated set, and a signed-out one
 * must not. Session is a fixed UserSession with no cookie behind it, so the server never
 * recognises its account.
 */
package ai.lannero.ui.conversation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.ApiServices
import tech.cylato.api.UserSession
import testing.useServer

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    /** The test's own session: signed in or out as the test says, with no cookie behind it. */
    private class Session(private val signedIn: Boolean) : UserSession {
        /**
         * Each call returns a new flow that holds the fixed value, so the signed-in state never
         * changes during a test.
         */
        override fun observeState(): StateFlow<Boolean> = MutableStateFlow(signedIn)
        override fun getUid() = "u1"
        override fun getDisplayName() = "Reader"
        override fun getEmail() = "reader@example.org"
        override fun isSignedIn() = signedIn
    }

    @Before
    fun setUp() {
        useServer(server)
        // Expiring the sessions before every test is what makes the server no longer know the
        // signed-in account.
        server.expireSessions()
    }

    @Test
    fun anAccountTheServerNoLongerKnowsIsInvalidated() = runBlocking {
        val vm = MainViewModel(Session(signedIn = true), ApiServices().settingsApi)
        vm.checkAccount()
        assertTrue(vm.accountInvalidated)
    }

    @Test
    fun aSignedOutUserIsNeverInvalidated() = runBlocking {
        val vm = MainViewModel(Session(signedIn = false), ApiServices().settingsApi)
        vm.checkAccount()
        assertFalse(vm.accountInvalidated)
    }

    companion object {
        /**
         * The server starts once per class, on first use, and both tests share it; port 0 lets the
         * system pick a free port.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
