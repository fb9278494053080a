/*
 * Drives the paywall view model from Koin against a local replacement server. It waits for the
 * plans and the usage, buys the monthly Pro plan, and checks the order handed to WeChatPay. The
 * first answer from WeChat comes while the server still holds that order unpaid, so the view model
 * must report a failed purchase and no subscription. Only after server.markPaid succeeds does a
 * second answer turn the subscription on and clear purchaseFailed.
 */
package ai.lannero.ui.paywall.compose

import androidx.activity.ComponentActivity
import net.fenbevo.donut.ngp.WeChatPay
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import net.fenbevo.donut.payment.SubscriptionType
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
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

/** The paywall: it lists the plans, a plan bought stays unpaid (no subscription) until a test marks its order paid. */
@RunWith(RobolectricTestRunner::class)
class ProductPaywallPurchaseTest {
    private val account = signedInSession("u4")

    @Before
    fun setUp() {
        startAppSignedIn(server, PHONE, account)
        // Resets this account's test-report count under the server state's lock, since the server
        // reads that state from its own threads. single throws unless exactly one account has this
        // phone.
        synchronized(server.state) { server.state.accounts.values.single { it.phone == PHONE }.testReports = 0 }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun planIsSubscribedOnlyAfterItsOrderIsPaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val vm = GlobalContext.get().get<ProductPaywallViewModel> { parametersOf("settings", false) }
        // Collects state in the view model's own scope, so the flow has a subscriber while the
        // test reads state.value.
        vm.viewModelScope.launch { vm.state.collect {} }
        vm.refresh(activity)
        until("the plans") { vm.state.value is PaywallState.Success }
        val products = (vm.state.value as PaywallState.Success).displayProducts
        assertTrue(products.flex.isNotEmpty())
        // Both lookups throw if the month tier or the Pro plan is absent from the loaded products.
        val plan = products.subscriptions[PayDuration.Month]!![PlanTier.Pro]!!
        until("the usage") { vm.usage.value != null }
        assertFalse(vm.usage.value!!.hasSubscription)

        vm.purchaseProduct(plan)
        // The order reaches WeChatPay asynchronously, so the test polls for it instead of reading
        // it right after purchaseProduct.
        until("the order") { WeChatPay.lastOrder != null }
        val order = WeChatPay.lastOrder!!
        assertEquals(SubscriptionType.MonthlyPro, order.type)
        answerFromWeChat()
        // The order is still unpaid at the server, so this answer has to end in purchaseFailed
        // rather than a subscription.
        until("the unpaid answer") { vm.purchaseFailed.value }
        assertFalse(vm.usage.value!!.hasSubscription)

        // markPaid has to report success for this exact outTradeNo before WeChat answers a second
        // time.
        assertTrue(server.markPaid(order.outTradeNo))
        answerFromWeChat()
        until("the subscription") { vm.usage.value?.hasSubscription == true }
        assertFalse(vm.purchaseFailed.value)
    }

    companion object {
        private const val PHONE = "13800000104"
        /**
         * lazy starts the server at the first setUp that reads it, and every test in the class
         * then shares that one server.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
