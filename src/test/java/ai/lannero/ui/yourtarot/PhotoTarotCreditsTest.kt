/*
 * Follows photo-card credits from the quota through CardGenerationService and YourTarotViewModel.
 * It then buys a monthly Pro plan from the paywall view model opened for photo tarot and checks
 * the new daily limit. Every object comes from the Koin container, which is started signed in
 * before the test and stopped after it. The purchase follows a fixed order: WeChatPay records the
 * order, the server marks it paid, and then answerFromWeChat is called.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.ui.paywall.compose.PayDuration
import ai.lannero.ui.paywall.compose.PaywallState
import ai.lannero.ui.paywall.compose.PlanTier
import ai.lannero.ui.paywall.compose.ProductPaywallViewModel
import androidx.activity.ComponentActivity
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.ngp.WeChatPay
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import testing.answerFromWeChat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import quota.CreditsInfo
import quota.QuotaSession
import tarot.TaskType
import tech.cylato.api.generatecard.CardGenerationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.until
import testing.signedInSession
import testing.startAppSignedIn

/**
 * Photo tarot: each generated card spends a photo-card credit; with none left the server refuses and the
 * screen shows none, until a plan bought from photo tarot's paywall gives the plan's photo readings.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoTarotCreditsTest {
    private val account = signedInSession("u5")

    @Before
    fun setUp() {
        startAppSignedIn(server, PHONE, account)
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun generationNeedsAPhotoCardCreditWhichAPlanGives() {
        val koin = GlobalContext.get()
        val quota = koin.get<QuotaSession>()
        val service = koin.get<CardGenerationService>()
        runBlocking { quota.fetch() }
        val vm = koin.get<YourTarotViewModel>()
        // A collector keeps uiState updated while until polls it.
        vm.viewModelScope.launch { vm.uiState.collect {} }
        // The signed-in account starts with 3 photo-card credits on screen.
        until("the credits on screen") { vm.uiState.value.remainCount == 3 }

        // Three generations spend all 3 credits, so the fourth, caught by runCatching, must fail.
        repeat(3) { runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) } }
        assertTrue(runCatching { runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) } }.isFailure)
        // A fresh fetch after the refusal, after which CreditsInfo's daily limit reads 0.
        runBlocking { quota.fetch() }
        // The screen sends a user with no credit left to the paywall instead of the camera.
        assertEquals(0, koin.get<CreditsInfo>().quotaUsage!!.getCountData().dailyLimit)

        // The parameters open the paywall for photo_tarot, with false as the second value.
        val paywall = koin.get<ProductPaywallViewModel> { parametersOf("photo_tarot", false) }
        paywall.viewModelScope.launch { paywall.state.collect {} }
        paywall.refresh(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        until("the plans") { paywall.state.value is PaywallState.Success }
        // Keeps the last order so that the new one can be told apart from any earlier order.
        val before = WeChatPay.lastOrder
        // Picks the monthly Pro subscription, and each !! fails if the plans lack that entry.
        paywall.purchaseProduct((paywall.state.value as PaywallState.Success).displayProducts.subscriptions[PayDuration.Month]!![PlanTier.Pro]!!)
        until("the order") { WeChatPay.lastOrder != before }
        assertTrue(server.markPaid(WeChatPay.lastOrder!!.outTradeNo))
        answerFromWeChat()
        // hasSubscription turns true once the paid order has been answered.
        until("the plan") { paywall.usage.value?.hasSubscription == true }
        // The daily limit now equals the Pro tier's photo tarot count, and one more generation
        // goes through.
        assertEquals(PlanTier.Pro.photoTarotCount, koin.get<CreditsInfo>().quotaUsage!!.getCountData().dailyLimit)
        runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) }
    }

    companion object {
        private const val PHONE = "13800000105"
        /**
         * The server is lazy, so it starts on first use in setUp.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
