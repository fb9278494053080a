package ai.lannero.ui.personality

import testing.signInAtServer
import ai.lannero.appModules
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.ngp.WXPayEntryActivity
import net.fenbevo.donut.ngp.WeChatPay
import net.fenbevo.donut.payment.ExamProductType
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.UserSession
import testing.until

/** The locked report: an unpaid order leaves it locked; the order marked paid opens it. */
@RunWith(RobolectricTestRunner::class)
class LockedReportPurchaseTest {
    private val account = object : UserSession {
        override fun observeState() = throw UnsupportedOperationException()
        override fun getUid() = "u3"
        override fun getDisplayName() = ""
        override fun getEmail() = ""
        override fun isSignedIn() = true
    }

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        if (ApiClient.context == null) ApiClient.context = context
        ApiClient.baseUrl = server.baseUrl
        Preference.init(context)
        signInAtServer(server, PHONE)
        synchronized(server.state) { server.state.accounts.values.single { it.phone == PHONE }.testReports = 0 }
        stopKoin()
        startKoin { androidContext(context); modules(appModules + module { single<UserSession> { account } }) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun answerFromWeChat() =
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
            .onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })

    @Test
    fun reportOpensOnlyAfterItsOrderIsPaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val vm = LockedReportViewModel(account)
        vm.resetAll(activity)
        until("the prices") { vm.products.value.products != null }
        assertFalse(vm.products.value.purchased)

        vm.purchase(vm.products.value.products!!.fullProduct)
        assertTrue(vm.isPurchasing)
        until("the order") { WeChatPay.lastOrder != null }
        val order = WeChatPay.lastOrder!!
        assertEquals(ExamProductType.EXAM, order.type)
        answerFromWeChat()
        until("the unpaid answer") { vm.purchaseFailed.value }
        assertFalse(vm.products.value.purchased)
        assertFalse(vm.isPurchasing)

        assertTrue(server.markPaid(order.outTradeNo))
        answerFromWeChat()
        until("the opened report") { vm.products.value.purchased }
    }

    companion object {
        private const val PHONE = "13800000103"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
