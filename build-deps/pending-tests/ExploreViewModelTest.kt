package ai.lannero.ui.explore

import ai.lannero.credits.QuotaUsageStore
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import ai.lannero.ui.router.AppRoute
import android.os.Looper
import androidx.datastore.core.DataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.net.PatternParser
import di.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import net.fenbevo.donut.common.utils.DateFactory
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quota.QuotaUsageSession
import stubs.server.ReplacementServer
import tech.cylato.api.AuthApi
import tech.cylato.api.ChatServiceImpl
import tech.cylato.api.ChatStoryRepository
import tech.cylato.api.UserSession
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.events.EventApi
import tech.cylato.api.events.EventRepository
import tech.cylato.api.payment.WechatPayApi
import tech.cylato.api.payment.WechatPayRequest
import kotlin.time.Duration.Companion.minutes

/** The Explore tab's view model against the replacement server: stories, loading, the card of the day and the discount countdown. */
@RunWith(RobolectricTestRunner::class)
class ExploreViewModelTest {
    @get:Rule val tmp = TemporaryFolder()
    private val server = ReplacementServer.start(port = 0)
    private val signedIn = MutableStateFlow(false)
    private val account = object : UserSession {
        override fun observeState() = signedIn
        override fun getUid() = "u1"
        override fun getDisplayName() = ""
        override fun getEmail() = ""
        override fun isSignedIn() = signedIn.value
    }
    private lateinit var storage: LocalStorageDataSource
    private lateinit var vm: ExploreViewModel

    @Before
    fun setUp() {
        if (ApiClient.context == null) ApiClient.context = ApplicationProvider.getApplicationContext()
        ApiClient.baseUrl = server.baseUrl
        storage = LocalStorageDataSource(DataStoreFactory.create(LocalStorageSerializer(), scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) { tmp.newFile("local.pb").also { it.delete() } })
        val quota = QuotaUsageSession(ChatServiceImpl(account, PatternParser()), QuotaUsageStore())
        vm = ExploreViewModel(account, ChatStoryRepository(account), quota, storage, EventRepository(Inject.instance(EventApi::class.java)))
    }

    @After fun stop() = server.stop()

    private fun signIn() = runBlocking {
        val auth = Inject.instance(AuthApi::class.java)
        val csrf = auth.getCsrf().csrfToken
        auth.sendSmsCode("13900000007")
        assertTrue(auth.signInWithPhone(SignWithPhoneRequestBody("13900000007", server.sentCode("13900000007")!!, csrf)).isSuccess)
        signedIn.value = true
    }

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun storiesLoadOnceSignedIn() {
        assertNull(vm.stories)
        signIn()
        until { vm.stories != null && !vm.isLoading() }
        val stories = vm.stories!!
        assertEquals(listOf("s1", "s2", "s3"), stories.map { it.sid }.sorted())
        assertTrue(stories.all { it.cards.isNotEmpty() && !it.hasLiked })
        // Five fit on the first page, so asking for more changes nothing.
        vm.showMoreStories()
        until { !vm.isLoading() }
        assertEquals(3, vm.stories!!.size)
        assertEquals(DateFactory.now().let { net.fenbevo.donut.common.utils.DateFormatter.formatLocalDate(it, ApplicationProvider.getApplicationContext()) }, vm.cardOfDayState.value.today)
    }

    @Test
    fun discountCountsDownUntilASubscriptionEndsIt() {
        signIn()
        val start = (Clock.System.now() - 10.minutes).toLocalDateTime(TimeZone.currentSystemDefault())
        runBlocking { storage.setDiscountStartDateTime(start) }
        until { vm.discountState.value.isDiscountActive }
        assertTrue(vm.discountState.value.remainingTime in 19.minutes..20.minutes)
        vm.setPaused(false)
        assertFalse(vm.discountState.value.isManualControlActive)

        runBlocking {
            val order = Inject.instance(WechatPayApi::class.java).createPay(WechatPayRequest(planKey = "pro-1-month"))
            assertTrue(server.markPaid(order.data.outTradeNo))
        }
        vm.retry()
        until { vm.discountState.value.hasSubscription }
        assertFalse(vm.discountState.value.isDiscountActive)
    }

    @Test
    fun theDailyCardOpensForTodayWhenSignedIn() {
        signIn()
        var route: Any? = null
        vm.openDailyCard(ApplicationProvider.getApplicationContext(), true) { route = it }
        assertEquals(AppRoute.ExplorerDailyCard(DateFactory.now().toString()), route)
    }
}
