/*
 * Buys the full exam product through LockedReportViewModel against the replacement server and
 * checks that purchased follows the server's paid flag. resetAll loads the prices, and purchase
 * sets isPurchasing and hands an order to WeChatPay. After each answerFromWeChat the test waits on
 * the view model's outcome. The first answer comes before markPaid, so the report stays locked and
 * isPurchasing is cleared. The second comes after it, so purchased is set.
 */
package ai.lannero.ui.personality

import androidx.activity.ComponentActivity
import net.fenbevo.donut.ngp.WeChatPay
import net.fenbevo.donut.payment.ExamProductType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.until
import testing.signedInSession
import testing.startAppSignedIn
import testing.answerFromWeChat

/** The locked report: an unpaid order leaves it locked; the order marked paid opens it. */
@RunWith(RobolectricTestRunner::class)
class LockedReportPurchaseTest {
    private val account = signedInSession("u3")

    @Before
    fun setUp() {
        startAppSignedIn(server, PHONE, account)
        // Zeroes the account's test-report count under the server state's lock before each test.
        // single requires exactly one account with this phone.
        synchronized(server.state) { server.state.accounts.values.single { it.phone == PHONE }.testReports = 0 }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun reportOpensOnlyAfterItsOrderIsPaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The view model is built directly on the signed-in session, not taken from Koin.
        val vm = LockedReportViewModel(account)
        vm.resetAll(activity)
        until("the prices") { vm.products.value.products != null }
        assertFalse(vm.products.value.purchased)

        vm.purchase(vm.products.value.products!!.fullProduct)
        // purchase sets isPurchasing itself, before the order reaches WeChatPay.
        assertTrue(vm.isPurchasing)
        until("the order") { WeChatPay.lastOrder != null }
        val order = WeChatPay.lastOrder!!
        assertEquals(ExamProductType.EXAM, order.type)
        answerFromWeChat()
        until("the unpaid answer") { vm.purchaseFailed.value }
        assertFalse(vm.products.value.purchased)
        // A failed answer must also end the purchase, so isPurchasing is false again.
        assertFalse(vm.isPurchasing)

        // The server must accept this order's outTradeNo as paid before WeChat answers a second
        // time.
        assertTrue(server.markPaid(order.outTradeNo))
        answerFromWeChat()
        until("the opened report") { vm.products.value.purchased }
    }

    companion object {
        private const val PHONE = "13800000103"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
