/*
 * Tests the event popup the server offers and the routes that event links lead to. Each test
 * points the app at a shared replacement server and starts Koin with the app's modules if none is
 * running, and Koin is stopped afterwards. The first test waits until the popup state is filled,
 * composes the popups and taps "Later". It then expects the event id to be stored as visited and
 * the popup to close. The second test captures the navigator from composition and checks the
 * pending route that each link leaves in the drawer.
 */
package ai.lannero.ui.event

import ai.lannero.appModules
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.HostActivityRule
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.appconfig.appContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.useServer

/** The popup the server offers, and where an event's link leads. */
@RunWith(RobolectricTestRunner::class)
class EventPopupsTest {
    private val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The compose rule only runs inside HostActivityRule, because the chain applies the host
     * first.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    @Before
    fun setUp() {
        appContext = ApplicationProvider.getApplicationContext()
        useServer(server)
        // Koin is started only when none is running, because starting it a second time throws.
        if (GlobalContext.getOrNull() == null) startKoin { androidContext(appContext); modules(appModules) }
    }

    /**
     * Stopping Koin after each test leaves the next setUp to start it again with fresh instances.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun skippingThePopupMarksItsEventSeen() {
        // The popup is fetched before the first composition: the shared state is set on an IO thread, and the compose
        // test's effect dispatcher would otherwise compose the sheet's dialog there, where Android builds no dialog.
        val events = rule.activity.getViewModel<MonthlyEventViewModel>()
        // This blocks until the shared state holds at least one popup, so the dialog is composed
        // on the test thread.
        runBlocking { events.state.first { it.isNotEmpty() } }
        rule.setContent { EventPopups() }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Invite a friend").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Later").performClick()
        // This is the id of the event whose popup the server offers, and skipping it must record
        // the id in visitedEventIds.
        val id = "2405"
        val storage = GlobalContext.get().get<LocalStorageDataSource>()
        rule.waitUntil(5_000) { id in runBlocking { storage.storageFlow.first() }.visitedEventIds }
        // The popup must also leave the screen, not only be recorded as seen.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Invite a friend").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun eventLinksLeadToTheirScreens() {
        lateinit var navigate: (String) -> Unit
        // rememberEventNavigator can only run inside composition, so the lambda is captured there
        // and called later on the idle UI thread.
        rule.setContent { navigate = rememberEventNavigator(EventDisplayType.Event) }
        val drawer = rule.activity.getViewModel<DrawerViewModel>()
        rule.runOnIdle { navigate("https://webhome.example/invite?from=event") }
        // Each check consumes the pending route, so the next check sees only what the following
        // link set.
        assertEquals(AppRoute.Invitation, drawer.consumePendingRoute()?.route)
        rule.runOnIdle { navigate("https://webhome.example/your-tarot-cards") }
        assertEquals(PhotoTarotNavigationRoute.PhotoTarotRoot, drawer.consumePendingRoute()?.route)
        rule.runOnIdle { navigate("month-2026-12") }
        // A link that matches no known path leaves no pending route.
        assertTrue(drawer.consumePendingRoute() == null)
    }

    companion object {
        /**
         * The server starts once per class on a free port and is shared by both tests.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
