/*
 * Covers redeeming invitation codes against a ReplacementServer. Users sign in at the server with
 * signInAtServer; the inviting user's code comes from the requester directly. Codes are then
 * submitted through fresh InvitationViewModels while the main looper is pumped. A submission ends
 * when its success callback runs or when the view model raises failed.
 */
package ai.lannero.ui.account.invitation

import ai.lannero.ui.invitation.InvitationRequester
import android.os.Looper
import di.Inject
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.InviteApi
import testing.signInAtServer
import testing.useServer

/** Entering an invitation code: a friend's code is taken once; a used or own code shows the error. */
@RunWith(RobolectricTestRunner::class)
class InvitationViewModelTest {
    /**
     * A getter, so each read builds a new requester over the InviteApi that Inject provides.
     */
    private val requester get() = InvitationRequester(Inject.instance(InviteApi::class.java))

    @Before
    fun setUp() {
        useServer(server)
        server.expireSessions()
    }

    /** Submits [code] and runs the main looper until it succeeds or the error flag is raised. */
    private fun submit(code: String): Boolean {
        // A fresh view model per submission keeps a failed flag from an earlier attempt from
        // ending this one.
        val vm = InvitationViewModel(requester)
        var succeeded = false
        vm.submitCode(code) { succeeded = true }
        val end = System.currentTimeMillis() + 10_000
        // The loop stops on success, on the failure flag, or after 10 s.
        while (!succeeded && !vm.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // This fails only when neither answer came within the time.
        assertTrue("no answer for $code", succeeded || vm.failed)
        return succeeded
    }

    @Test
    fun aFriendsCodeIsRedeemedOnceAndAnOwnCodeIsRefused() {
        signInAtServer(server, "13800000031")
        // The code belongs to the account signed in just before, so submitting it from that same
        // account is refused.
        val friendCode = runBlocking { requester.generateCode() }
        assertFalse(submit(friendCode))

        signInAtServer(server, "13800000032")
        // After switching to a second account, the first submission is taken and a repeat of the
        // same code is refused.
        assertTrue(submit(friendCode))
        assertFalse(submit(friendCode))
    }

    @Test
    fun aSecondTapWhileTheCodeIsSentRedeemsItOnceAndShowsNoError() {
        signInAtServer(server, "13800000033")
        val friendCode = runBlocking { requester.generateCode() }
        signInAtServer(server, "13800000034")
        val vm = InvitationViewModel(requester)
        var successes = 0
        // Both submissions are made before the looper runs, as a quick double tap would make them.
        repeat(2) { vm.submitCode(friendCode) { successes++ } }
        // both taps have had their answer by now
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, successes)
        assertFalse(vm.failed)
    }

    companion object {
        /**
         * Started when the class loads rather than lazily, and stopped once after all tests.
         */
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }
}
