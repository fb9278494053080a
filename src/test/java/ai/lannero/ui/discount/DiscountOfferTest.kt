/*
 * Buys the Explore discount offer through the UI and checks that it disappears once paid. The test
 * signs in, stores a start time that opens the offer, and launches the activity. It taps "Buy now"
 * and waits for WeChatPay to record a new order, then marks that order paid on the server and
 * delivers the WeChat answer. Finally it checks that the offer and countdown are gone, the server
 * order has the discount plan, and the stored start time is cleared.
 */
package ai.lannero.ui.discount

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.conversation.ConversationActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import net.fenbevo.donut.ngp.WeChatPay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk
import testing.answerFromWeChat
import testing.until

/** The discount offer on Explore, bought by taps: once its order is paid, the offer and its countdown are gone. */
@RunWith(RobolectricTestRunner::class)
class DiscountOfferTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)

    @Test
    fun thePaidOfferLeavesExplore() {
        val server = ReplacementServer.start(port = 0)
        shell.signIn(server, "13800000401")
        // the offer a new account's sign-up starts
        val storage = GlobalContext.get().get<LocalStorageDataSource>()
        // The start time is written before the activity launches, so the shell finds it when it
        // first opens.
        runBlocking { storage.setDiscountStartDateTime(Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())) }
        ActivityScenario.launch(ConversationActivity::class.java).use {
            // The test keeps the last order from before the tap, because WeChatPay.lastOrder may
            // be null or may still hold an order from an earlier run.
            val before = WeChatPay.lastOrder
            shell.tap("Buy now")
            until("the order") { WeChatPay.lastOrder != before }
            val order = WeChatPay.lastOrder!!
            // The assertion requires the server to accept marking this order number as paid.
            assertTrue(server.markPaid(order.outTradeNo))
            answerFromWeChat()
            shell.waitFor("the offer gone") { !shell.shows("Buy now") && !shell.shows("Ends in") }
            // The plan key is read under the same lock the tests take on server.state.
            assertEquals("pro-1-year-discount", synchronized(server.state) { server.state.orders[order.outTradeNo]!!.planKey })
            // A cleared start time means the offer has no countdown left to show.
            assertNull(runBlocking { storage.storageFlow.first() }.discountStartDateTime)
        }
        // This server is started per test, so the test stops it after the activity has closed.
        server.stop()
    }
}
