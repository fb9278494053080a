/*
 * Checks how PopupViewModel turns the check-popup answer into its state, the stored check and
 * alert dates, and the update flag. It uses either the app's injected AuthApi or a fake built by
 * answering. setUp clears the last alert date before each test, and the forced-update test sets it
 * to today instead. The check starts when the view model is created, so settle idles the main
 * looper until a condition holds. The last test loads a Koin module so ConversationActivity gets a
 * view model with the fake, then walks to the About page's update link.
 */
package ai.lannero.ui.update

import ai.lannero.R
import ai.lannero.ui.conversation.ConversationActivity
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.update.PopupViewModel.PopupState
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import di.Inject
import java.lang.reflect.Proxy
import java.time.LocalDate
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.AuthApi
import tech.cylato.api.PopupData
import tech.cylato.api.PopupRequest
import tech.cylato.api.server.ServerResponse
import testing.ShellWalk
import testing.useServer

/** The update popup: what /api/check-popup answers, and when the dialog is offered. */
@RunWith(RobolectricTestRunner::class)
class PopupViewModelTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * LocalDate.toString gives the yyyy-MM-dd form, which is compared with the stored check and
     * alert dates.
     */
    private val today = LocalDate.now().toString()

    @Before
    fun setUp() {
        Preference.init(ApplicationProvider.getApplicationContext())
        useServer(server)
        Preference.put(PreferenceKeys.lastAlertUpdateTime, "")
    }

    companion object {
        /** One server for the class: the app's client is built once per process. */
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private fun settle(until: () -> Boolean) {
        // Stops after five seconds even if the condition never holds, and the assertions that
        // follow then fail.
        val end = System.currentTimeMillis() + 5_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** An AuthApi whose check-popup answers [data]; nothing else is called. */
    private fun answering(data: PopupData): AuthApi {
        // A dynamic proxy implementing AuthApi. Every method throws an error carrying its own
        // name, so any call other than checkPopup fails at once.
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthApi::class.java)) { _, m, _ -> error(m.name) } as AuthApi
        // Kotlin delegation forwards every other member to the proxy and overrides only
        // checkPopup.
        return object : AuthApi by unused {
            /**
             * The response's flags, code and message are fixed, so only the popup data varies
             * between tests.
             */
            override suspend fun checkPopup(request: PopupRequest) = ServerResponse(false, true, false, 0, "", data)
        }
    }

    @Test
    fun noUpdateFromTheServerShowsNothing() {
        // Uses the app's injected AuthApi rather than a fake.
        val vm = PopupViewModel(Inject.instance(AuthApi::class.java))
        // Waits for the check date to become today, which shows that the check finished even
        // though the state does not change.
        settle { Preference.get(PreferenceKeys.lastCheckUpdateTime) == today }
        assertEquals(today, Preference.get(PreferenceKeys.lastCheckUpdateTime))
        assertEquals(PopupState.None, vm.state)
        assertFalse(vm.hasUpdate())
        assertFalse(Preference.get(PreferenceKeys.hasNewVersion))
    }

    @Test
    fun anOptionalUpdateIsOfferedOnceADayAndStaysOnTheAboutPage() {
        val api = answering(PopupData(1, "https://download.example/app.apk", true, "Fixes"))
        val first = PopupViewModel(api)
        settle { first.hasUpdate() }
        // The middle field is false, because an optional update is not forced.
        assertEquals(PopupState.UpdateAvailableState("Fixes", false, "https://download.example/app.apk"), first.state)
        assertEquals(today, Preference.get(PreferenceKeys.lastAlertUpdateTime))
        first.dismiss()
        assertEquals(PopupState.None, first.state)

        // A second view model on the same day: the state stays None while hasUpdate is true.
        // setShowing(true) then brings the update state back.
        val again = PopupViewModel(api)
        settle { again.hasUpdate() }
        assertEquals(PopupState.None, again.state)
        assertTrue(again.isShowing())
        again.setShowing(true)
        assertTrue(again.state is PopupState.UpdateAvailableState)
    }

    @Test
    fun aForcedUpdateShowsEveryTimeAndCannotBeDismissed() {
        // Today is already stored as the alert date, yet a forced update still sets its state.
        Preference.put(PreferenceKeys.lastAlertUpdateTime, today)
        val vm = PopupViewModel(answering(PopupData(2, "https://download.example/app.apk", false, null)))
        settle { vm.hasUpdate() }
        val state = vm.state as PopupState.UpdateAvailableState
        assertTrue(state.isForced)
        vm.dismiss()
        // dismiss leaves a forced update's state unchanged.
        assertEquals(state, vm.state)
    }

    @Test
    fun anUpdateWithoutADownloadLinkIsIgnored() {
        // A null download link leaves no update, even though the check completes.
        val vm = PopupViewModel(answering(PopupData(1, null, true, "Fixes")))
        settle { Preference.get(PreferenceKeys.lastCheckUpdateTime) == today }
        assertFalse(vm.hasUpdate())
        assertEquals(PopupState.None, vm.state)
    }

    @Test
    fun theAboutPagesUpdateLinkOpensTheUpdateDialogAgain() {
        val shell = ShellWalk(rule)
        shell.signIn(server, "13800000451")
        val api = answering(PopupData(1, "https://download.example/app.apk", true, "Fixes"))
        // Replaces the view model definition so the activity's popup receives the fake answer.
        loadKoinModules(module { viewModel { PopupViewModel(api) } })
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val title = context.getString(ConversationResourceIds.updateDialogTitle)
        ActivityScenario.launch(ConversationActivity::class.java).use {
            // the day's offer, put away
            shell.waitFor(title)
            shell.tap(context.getString(ConversationResourceIds.dismissButtonLabel))
            // This form of waitFor waits until the title text is gone.
            shell.waitFor("the dialog closed") { !shell.shows(title) }
            shell.tap("Account")
            shell.tap(context.getString(R.string.settings_about))
            shell.tap(context.getString(R.string.update_available))
            shell.waitFor(title)
        }
    }
}
