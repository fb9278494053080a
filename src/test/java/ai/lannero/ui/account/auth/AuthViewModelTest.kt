/*
 * Exercises AuthViewModel, BindPhoneViewModel and PhoneBindViewModel with a real AccountRequester
 * talking to a ReplacementServer, without any UI. setUp builds a fresh view model for each test:
 * it points the app at the server, clears its sessions, starts Koin with only trackModule and
 * gives the view model a DataStore-backed local storage. The view model's work ends on the main
 * looper, so each step is followed by waitFor, which pumps the looper. Results are read from the
 * pending navigation, which consumeNavigation takes so that the next wait looks for a new value.
 */
package ai.lannero.ui.account.auth

import account.AccountRequester
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import ai.lannero.ui.account.AccountAuthService
import ai.lannero.ui.account.bind.BindPhoneViewModel
import ai.lannero.ui.account.bind.code.PhoneBindViewModel
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.account.navigation.AuthNavigation
import android.content.Context
import android.os.Looper
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import net.fenbevo.donut.common.track.trackModule
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.User
import testing.useServer

/** Sign-in by phone or email code and phone binding, through the auth view models and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var requester: AccountRequester
    private lateinit var vm: AuthViewModel

    @Before
    fun setUp() {
        useServer(server)
        // Drops the sessions the server holds, so no sign-in from an earlier test carries over.
        server.expireSessions()
        appContext = ctx
        Preference.init(ctx)
        stopKoin()
        // Only trackModule is loaded; the view models here are built by hand, not resolved from
        // Koin.
        startKoin { androidContext(ctx); modules(trackModule) }
        requester = AccountRequester(AccountAuthService())
        // The store writes to a file named auth_test.pb in the app's DataStore directory, on the
        // scope DiskDispatch provides.
        val store = DataStoreFactory.create(LocalStorageSerializer(), scope = DiskDispatch.scope) { ctx.dataStoreFile("auth_test.pb") }
        vm = AuthViewModel(requester, LocalStorageDataSource(store))
    }

    @After
    fun tearDown() = stopKoin()

    /** Runs the main looper until [done] holds (at most 10 s). */
    private fun waitFor(done: () -> Boolean) {
        // 500 rounds of 20 ms sleep give the 10 s ceiling. idle() runs every task queued on the
        // main looper before the condition is checked.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // Reached only when done never held in any round.
        throw AssertionError("timed out")
    }

    /**
     * Selecting the option and submitting the address should lead to the code-entry route.
     * Consuming it clears the pending navigation, so the caller's next waitFor waits for the
     * result of the code.
     */
    private fun requestCode(option: LoginMethod, to: String) {
        vm.selectOption(option, to)
        vm.submitInput(to)
        waitFor { vm.getNavigation() != null }
        assertEquals(AuthNavigation.EnterCodeRoute, vm.consumeNavigation())
    }

    @Test
    fun phoneCodeSignsInAndStoresTheAccount() {
        // Phone is the option selected before any choice is made.
        assertEquals(LoginMethod.Phone, vm.getSelectedOption())
        requestCode(LoginMethod.Phone, "13800138001")
        // sentCode returns the code the server issued to that recipient. Each test uses its own
        // number.
        vm.verifyCode(server.sentCode("13800138001")!!)
        waitFor { vm.getNavigation() != null }
        // This number has no account on the server yet, so signing in makes a new user.
        assertEquals(AuthNavigation.Terminal(isNewUser = true), vm.consumeNavigation())
        // The account id and the display name "User" reach the preferences later than the
        // navigation, so they are waited for separately.
        waitFor { PreferenceKeys.accountId.get().isNotBlank() && PreferenceKeys.accountDisplayName.get() == "User" }
    }

    @Test
    fun wrongCodeMarksTheCodeInvalidAndStaysOnTheCodeScreen() {
        requestCode(LoginMethod.Phone, "13800138002")
        // 000000 serves here as a wrong code.
        vm.verifyCode("000000")
        waitFor { !vm.getSubmitting() }
        // After a wrong code, submitting ends but isLoading stays raised. The test reads that as
        // the invalid-code mark, and no navigation is pending.
        assertTrue(vm.isLoading())
        assertNull(vm.getNavigation())
        // The code field resets the mark; the right code then signs in
        vm.stopLoading()
        vm.verifyCode(server.sentCode("13800138002")!!)
        waitFor { vm.getNavigation() != null }
        assertTrue(vm.consumeNavigation() is AuthNavigation.Terminal)
    }

    @Test
    fun invalidPhoneSendsNoCode() {
        // 12345 fails the phone check before any request is made, so a single idle is enough and
        // the server records nothing for it.
        vm.submitInput("12345")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(vm.getSubmitting())
        assertNull(server.sentCode("12345"))
    }

    @Test
    fun emailSignInAsksForAPhoneWhichIsBoundWithItsCode() {
        requestCode(LoginMethod.Email, "reader@example.org")
        vm.verifyCode(server.sentCode("reader@example.org")!!)
        waitFor { vm.getNavigation() != null }
        // An email sign-in stops at the bind-phone route instead of ending the flow.
        assertEquals(AuthNavigation.BindPhoneRoute, vm.consumeNavigation())

        // It shares the requester that just signed in by email, so the binding calls go out for
        // that account.
        val bind = BindPhoneViewModel(requester)
        var codeSentTo: String? = null
        bind.state.phoneNumber.setTextAndPlaceCursorAtEnd("13800138003")
        // The callback receives the number the code was sent to.
        bind.bindPhone { codeSentTo = it }
        waitFor { codeSentTo != null }

        val verify = PhoneBindViewModel(requester)
        var bound: User? = null
        // A wrong code first: once loading ends, isVerified is raised and is cleared before the
        // right code is tried.
        verify.verifyCode("13800138003", "000000") { bound = it }
        waitFor { !verify.isLoading }
        assertTrue(verify.isVerified)
        verify.clearVerified()
        verify.verifyCode("13800138003", server.sentCode("13800138003")!!) { bound = it }
        waitFor { bound != null }
        assertTrue(bound!!.hasBindPhone)

        // Handing the bound user back to the sign-in view model ends the flow as a new user.
        vm.loginWithUser(bound!!)
        waitFor { vm.getNavigation() != null }
        assertEquals(AuthNavigation.Terminal(isNewUser = true), vm.consumeNavigation())
    }

    @Test
    fun aPhoneBoundToAnotherAccountOpensTheAlreadyBoundDialog() {
        requestCode(LoginMethod.Phone, "13800138004")
        vm.verifyCode(server.sentCode("13800138004")!!)
        // Here the wait consumes the navigation in the same step, so nothing is left pending
        // before the email sign-in.
        waitFor { vm.consumeNavigation() != null }
        server.expireSessions()
        requestCode(LoginMethod.Email, "other@example.org")
        vm.verifyCode(server.sentCode("other@example.org")!!)
        waitFor { vm.getNavigation() != null }

        val bind = BindPhoneViewModel(requester)
        bind.state.phoneNumber.setTextAndPlaceCursorAtEnd("13800138004")
        // The callback must never run for a number already bound; reaching it fails the test.
        bind.bindPhone { throw AssertionError("no code for a bound phone") }
        // The refusal shows only as the dialog flag in the bind state.
        waitFor { bind.state.showHasBoundPhoneDialog }
    }

    companion object {
        /**
         * Shared by every test in the class and started on first use.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
