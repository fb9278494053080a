package ai.lannero.ui.explore.dailycard.reading

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.net.PatternParser
import ai.lannero.credits.QuotaUsageStore
import di.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import net.fenbevo.donut.common.utils.DateFactory
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quota.QuotaUsageSession
import stubs.server.ReplacementServer
import tech.cylato.api.AuthApi
import tech.cylato.api.ChatServiceImpl
import tech.cylato.api.UserSession
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.dailycard.DailyCardApi
import tech.cylato.api.dailycard.DailyCardRepository
import tech.cylato.api.payment.WechatPayApi
import tech.cylato.api.payment.WechatPayRequest

/**
 * The daily card guard against the replacement server: a date up to a week old is free; an older
 * one needs a plan with past-card credits, else the paywall.
 */
@RunWith(RobolectricTestRunner::class)
class DailyCardAccessTest {
    private val server = ReplacementServer.start(port = 0)
    private val account = object : UserSession {
        override fun observeState() = throw UnsupportedOperationException()
        override fun getUid() = "u1"
        override fun getDisplayName() = ""
        override fun getEmail() = ""
        override fun isSignedIn() = true
    }
    private val today = DateFactory.now()
    private lateinit var cards: DailyCardRepository
    private lateinit var vm: DailyCardReadingViewModel

    @Before
    fun setUp() = runBlocking {
        if (ApiClient.context == null) ApiClient.context = ApplicationProvider.getApplicationContext()
        ApiClient.baseUrl = server.baseUrl
        val auth = Inject.instance(AuthApi::class.java)
        val csrf = auth.getCsrf().csrfToken
        auth.sendSmsCode("13900000009")
        assertTrue(auth.signInWithPhone(SignWithPhoneRequestBody("13900000009", server.sentCode("13900000009")!!, csrf)).isSuccess)
        cards = DailyCardRepository(Inject.instance(DailyCardApi::class.java), account)
        val quota = QuotaUsageSession(ChatServiceImpl(account, PatternParser()), QuotaUsageStore())
        vm = DailyCardReadingViewModel(today, null, account, cards, quota)
    }

    @After fun stop() = server.stop()

    private fun access(date: LocalDate): ReadingAccess? {
        var result: ReadingAccess? = null
        vm.checkAccess(date) { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && !vm.isPaywallVisible() && !vm.isUpgradeVisible() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    private fun buy(planKey: String) = runBlocking {
        val order = Inject.instance(WechatPayApi::class.java).createPay(WechatPayRequest(planKey = planKey))
        assertTrue(server.markPaid(order.data.outTradeNo))
    }

    @Test
    fun recentDatesAreFreeAndTodaysCardIsDrawn() {
        assertEquals(ReadingAccess.Free, access(today))
        assertEquals(ReadingAccess.Free, access(today.minus(6, DateTimeUnit.DAY)))
        val card = runBlocking { cards.fetchDailyCard(today) }
        assertNotNull(card)
        assertEquals(today.toString(), card!!.date)
    }

    @Test
    fun anOlderDateWithoutAPlanGoesToThePaywall() {
        val old = today.minus(10, DateTimeUnit.DAY)
        assertEquals(ReadingAccess.ForwardToPaywall, access(old))
        // The server keeps the old card closed without a charge.
        assertNull(runBlocking { cards.fetchDailyCard(old) })
    }

    @Test
    fun aPlanWithPastCardCreditsLetsAnOlderDateBeDrawn() {
        buy("pro-1-month")
        val old = today.minus(10, DateTimeUnit.DAY)
        assertEquals(ReadingAccess.Pass, access(old))
        assertNotNull(runBlocking { cards.fetchDailyCard(old, requireCharge = true) })
    }
}
