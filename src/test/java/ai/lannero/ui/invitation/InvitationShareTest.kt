/*
 * Drives InvitationViewModel2 against a class-wide ReplacementServer across two accounts. The
 * inviter loads its count and code and shares the code, a second account redeems it through
 * InviteApi, and the inviter reloads to see the count rise. Signing in again switches which
 * account the app's client calls as, so the order of the sign-ins carries the test.
 */
package ai.lannero.ui.invitation

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.appconfig.WebUrls
import di.Inject
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.InviteApi
import tech.cylato.api.UseCodeRequest
import testing.until
import testing.signInAtServer
import testing.useServer

/** The invite page loads the count and a code, shares the code's link, and counts a friend who redeems it. */
@RunWith(RobolectricTestRunner::class)
class InvitationShareTest {
    companion object {
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Before
    fun setUp() {
        Preference.init(ApplicationProvider.getApplicationContext())
        useServer(server)
    }

    @Test
    fun theSharedLinkCarriesTheCodeAndAFriendWhoRedeemsItCounts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        signInAtServer(server, "13800000031")
        // The single constructor dependency comes from the running Koin instance, by its type.
        val vm = InvitationViewModel2(GlobalContext.get().get())
        vm.loadInvitationInfo()
        until("a code") { vm.invitationCode != null }
        val code = vm.invitationCode!!
        // A freshly signed-in account has invited nobody yet.
        assertEquals(0, vm.invitationInfo.invitedCount)

        vm.shareInvitation(app)
        until("the share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        // The share sheet is a chooser, and the send intent it wraps sits in its EXTRA_INTENT
        // extra.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The message must end with the invite page address, followed by the fixed query and the
        // code just loaded.
        assertTrue(text, text.endsWith(WebUrls.getInviteCodeUrl() + "?aid=2405&region=cn&code=$code"))

        signInAtServer(server, "13800000032")
        // Redeemed as the second account directly through the API, with no view model involved.
        runBlocking { assertTrue(Inject.instance(InviteApi::class.java).useInviteCode(UseCodeRequest(code)).success) }
        signInAtServer(server, "13800000031")
        vm.loadInvitationInfo()
        until("the friend to count") { vm.invitationInfo.invitedCount == 1 }
        // Reloading brings back the same code.
        assertEquals(code, vm.invitationCode)
    }
}
