/*
 * Runs the paywall and the WeChatPay purchase path under Robolectric against a ReplacementServer
 * started once per class on a free port. Before each test the client is pointed at that server,
 * preferences are opened and the phone is signed in there. Koin is then restarted with the API,
 * quota and payment modules plus a UserSession bound to the test account, and it is stopped after
 * each test. Prices, orders and answers arrive asynchronously, so the tests poll with until and
 * read the static WeChatPay.lastOrder to see which order, if any, was created.
 */
package net.fenbevo.donut.ngp

import ai.lannero.ui.paywall.QuotaPaywallBase
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.SubscriptionLevel
import net.fenbevo.donut.payment.SubscriptionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.signInAtServer
import testing.until
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quota.quotaModule
import stubs.server.ReplacementServer
import tech.cylato.api.UserSession
import tech.cylato.api.apiModule
import testing.signedInSession
import testing.useServer
import testing.answerFromWeChat

/**
 * A plan bought through WeChat Pay against the replacement server: the order is created, WeChat is
 * not installed here, the order stays unpaid (and the paywall says so) until the test marks it paid,
 * then the paywall reads the subscription from the server's quota.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatPayTest {
    private val account = signedInSession("u1")

    /**
     * Paywall is an inner class so it can hand the test's account to QuotaPaywallBase. It records
     * what the base class reports through its three callbacks.
     */
    private inner class Paywall : QuotaPaywallBase(account) {
        var offers = emptyList<DiscountOffer>()
        var inApp = emptyList<InAppPurchase>()
        var confirmed = false
        override fun onSubscriptionPricesUpdated(prices: List<DiscountOffer>) { offers = prices }
        override fun onInAppPricesUpdated(prices: List<InAppPurchase>) { inApp = prices }
        override fun onPaywallConfirmed() { confirmed = true }
    }

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        useServer(server)
        Preference.init(context)
        // This opens a session on the server for PHONE before any paywall request is made.
        signInAtServer(server, PHONE)
        // stopKoin first clears any container still running, because startKoin fails if one is
        // already started.
        stopKoin()
        startKoin { modules(apiModule, quotaModule, paymentModule, module { single<UserSession> { account } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun planStaysUnpaidUntilTheOrderIsMarkedPaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val paywall = Paywall()
        paywall.refresh(activity)
        // Waits until both price lists and the usage have been delivered.
        until("the products") { paywall.offers.isNotEmpty() && paywall.inApp.isNotEmpty() && paywall.usage.value != null }
        // The freshly signed-in account has no subscription yet.
        assertNull(paywall.usage.value!!.subscription)

        paywall.purchase(paywall.offers.first { it.type == SubscriptionType.MonthlyPro })
        // Both the stored order and the toast are needed before the test goes on.
        until("the order") { WeChatPay.lastOrder != null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast())
        val order = WeChatPay.lastOrder!!
        assertEquals(SubscriptionType.MonthlyPro, order.type)

        // A success code is delivered as if WeChat had answered, but the server still holds the
        // order unpaid, so the paywall reports a failed purchase.
        answerFromWeChat(BaseResp.ErrCode.ERR_OK)
        until("the unpaid answer") { paywall.purchaseFailed.value }
        assertNull(paywall.usage.value!!.subscription)
        assertFalse(paywall.confirmed)

        // markPaid returns true for the known trade number, and only after that does the next
        // success answer confirm the paywall.
        assertTrue(server.markPaid(order.outTradeNo))
        answerFromWeChat(BaseResp.ErrCode.ERR_OK)
        until("the subscription") { paywall.confirmed }
        // The usage read after confirmation carries a Pro subscription for the monthly Pro plan.
        assertEquals(SubscriptionLevel.Pro, paywall.usage.value!!.subscription!!.subscriptionLevel)
    }

    @Test
    fun productOutsideTheListIsRefusedWithoutAnOrder() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // WeChatPay is built directly, with its second argument resolved from the running Koin
        // container.
        val pay = WeChatPay(activity, org.koin.core.context.GlobalContext.get().get())
        val before = WeChatPay.lastOrder
        // An offer whose product is not on the list is refused with a toast starting with 'Invalid
        // product'.
        runBlocking { pay.purchase(DiscountOffer(SubscriptionType.MonthlyPro, "¥1", "1", "0.03", "¥", "pro-1-month-free"), "u1") }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid product"))
        // lastOrder is unchanged, which shows that no order was created.
        assertEquals(before, WeChatPay.lastOrder)
    }

    companion object {
        private const val PHONE = "13800000101"
        /**
         * lazy starts the server on first use and shares it across both tests, and port 0 lets the
         * system pick a free port.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
