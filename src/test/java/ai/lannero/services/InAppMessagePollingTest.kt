/*
 * Runs InAppMessagePollingService against a ReplacementServer and follows a server message to the
 * settings dot. Each poll stores messages through the Room DAO. A message newer than the stored
 * ones sets hasNewMessage in LocalStorageDataSource. SettingsViewModel shows the dot, and
 * InAppMessageAction clears it and leaves the message route pending on the drawer. Later polls are
 * driven by moving the main looper's clock 30 s, and until waits on background writes. One server
 * serves the whole class and is stopped after it.
 */
package ai.lannero.services

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.inappmessage.InAppMessageState
import ai.lannero.ui.inappmessage.InAppMessageViewModel
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.settings.InAppMessageAction
import ai.lannero.ui.settings.SettingsViewModel
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import dao.InAppMessageDao
import di.Inject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.BasicRequest
import tech.cylato.api.InviteApi
import tech.cylato.api.UseCodeRequest
import testing.until
import testing.signInAtServer
import testing.useServer

/** Messages polled every 30 s are stored in Room; a newer one lights the settings dot until the list is opened. */
@RunWith(RobolectricTestRunner::class)
class InAppMessagePollingTest {
    companion object {
        /**
         * Port 0 takes any free port.
         */
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Before
    fun setUp() {
        Preference.init(ApplicationProvider.getApplicationContext())
        useServer(server)
    }

    @Test
    fun aNewerMessageLightsTheDotUntilTheMessagesAreOpened() = runBlocking {
        val koin = GlobalContext.get()
        val dao = koin.get<InAppMessageDao>()
        val storage = koin.get<LocalStorageDataSource>()
        // Signs in as the first user and gets an invite code for a second user to redeem.
        signInAtServer(server, "13800000021")
        val code = Inject.instance(InviteApi::class.java).generateInviteCode(BasicRequest()).data.code

        // The first poll stores the welcome message; stored nothing before, so it is not "new".
        val service = Robolectric.buildService(InAppMessagePollingService::class.java).create().get()
        // The first poll runs once the service is created.
        until("the first poll") { runBlocking { dao.getMessages().size == 1 } }
        assertFalse(storage.storageFlow.first().hasNewMessage)

        // A friend redeems the code: the server adds a message, which the next poll (30 s on) brings.
        Thread.sleep(1_100) // the server dates messages to the second
        // Switches to the friend's account to redeem the code, then back, so the next poll fetches
        // the first user's messages.
        signInAtServer(server, "13800000022")
        Inject.instance(InviteApi::class.java).useInviteCode(UseCodeRequest(code))
        signInAtServer(server, "13800000021")
        // Advances the main looper's clock 30 s, which runs the next poll without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
        // Waits for both the second stored message and the flag it sets.
        until("the second poll") { runBlocking { dao.getMessages().size == 2 && storage.storageFlow.first().hasNewMessage } }

        // Settings shows the dot; opening the messages clears it and asks for the message page.
        val settings = SettingsViewModel(koin.get(), koin.get(), koin.get())
        val drawer = DrawerViewModel(koin.get())
        // Keeps a collector on uiState while the dot is checked; it is cancelled once the route is
        // checked.
        val watching = kotlinx.coroutines.GlobalScope.launchWatching(settings)
        until("the dot") { settings.uiState.value.hasNewMessage }
        InAppMessageAction(settings, drawer).invoke()
        until("the dot to clear") { runBlocking { !storage.storageFlow.first().hasNewMessage } }
        // The action left the message page's route pending on the drawer.
        assertEquals(AppRoute.InAppMessageRoute, drawer.consumePendingRoute()?.route)
        watching.cancel()

        val list = InAppMessageViewModel(koin.get())
        // Collects the message list the same way until its state is checked.
        val job = kotlinx.coroutines.GlobalScope.launchWatching(list)
        until("the message list") { list.messages.value is InAppMessageState.Success }
        // Compared as a set, so the order of the list is not checked.
        assertEquals(setOf("Welcome", "A friend joined"), (list.messages.value as InAppMessageState.Success).items.map { it.title }.toSet())
        job.cancel()
        service.onDestroy()
    }
}

/**
 * Launched in GlobalScope, so only cancelling the returned Job stops the collection.
 */
private fun kotlinx.coroutines.CoroutineScope.launchWatching(vm: SettingsViewModel) =
    launch(kotlinx.coroutines.Dispatchers.Main) { vm.uiState.collect {} }

private fun kotlinx.coroutines.CoroutineScope.launchWatching(vm: InAppMessageViewModel) =
    launch(kotlinx.coroutines.Dispatchers.Main) { vm.messages.collect {} }
