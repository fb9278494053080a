/*
 * Walks one skin purchase through SkinViewModel, WeChatPay's recorded order and the replacement
 * server. It checks ownership and the chosen card back at each step. The app is started signed in
 * before each test and Koin is stopped after it, so each test reads fresh objects from
 * GlobalContext. The calls must happen in order: prices load before a product exists to buy, and
 * the order is recorded before it can be marked paid. answerFromWeChat is called once while the
 * order is unpaid and once after it is marked paid, and the store is read after each call.
 */
package ai.lannero.ui.skin

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.skin.mall.SkinMallViewModel
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.ngp.WeChatPay
import net.fenbevo.donut.payment.SkinUseRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.until
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.SkinType
import testing.signedInSession
import testing.startAppSignedIn
import testing.answerFromWeChat

/**
 * The card skin store against the replacement server: no price, no order; a bought deck stays
 * unowned (and can't be set as the card back) while its order is unpaid, and is owned and can be
 * set once a test marks the order paid.
 */
@RunWith(RobolectricTestRunner::class)
class SkinPurchaseTest {
    private val account = signedInSession("u2")

    @Before
    fun setUp() {
        startAppSignedIn(server, PHONE, account)
    }

    @After
    fun tearDown() {
        // Koin refuses a second start while one is running, so it is stopped after every test.
        stopKoin()
    }

    @Test
    fun deckIsOwnedOnlyAfterItsOrderIsPaid() {
        // refresh is given a fully set-up activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = GlobalContext.get().get<SkinViewModel>()
        // A collector is kept on the UI state for the view model's lifetime, and the collected
        // values are dropped.
        store.viewModelScope.launch { store.getUiState().collect {} }
        store.refresh(activity)
        until("the prices") { store.findSkin(TarotSkinIdentify.Cat)?.product != null }
        val cat = store.findSkin(TarotSkinIdentify.Cat)!!
        assertFalse(cat.isPurchased)

        // Idling the looper lets any work started by the null purchase run before lastOrder is
        // checked.
        store.purchaseSkin(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(WeChatPay.lastOrder)

        store.purchaseSkin(cat.product)
        until("the order") { WeChatPay.lastOrder != null }
        val order = WeChatPay.lastOrder!!
        assertEquals(SkinUseRequest.CARD_SKIN_CAT, order.type)
        answerFromWeChat()
        // purchaseFailed turns true once the unpaid answer has been handled.
        until("the unpaid answer") { store.purchaseFailed.value }
        assertFalse(store.getPurchasedState())
        assertFalse(store.findSkin(TarotSkinIdentify.Cat)!!.isPurchased)
        // The server refuses an unbought deck, so the card back stays classic.
        val mall = GlobalContext.get().get<SkinMallViewModel>()
        val profiles = GlobalContext.get().get<UserProfileRepository>()
        mall.purchaseSkin(SkinUseRequest.CARD_SKIN_CAT)
        // Uses a fixed wait of 1.5 s, because nothing observable changes when the server refuses.
        // until simply polls until the deadline has passed.
        val end = System.currentTimeMillis() + 1_500
        until("a moment") { System.currentTimeMillis() > end }
        assertEquals(SkinType.RiderWaite, runBlocking { profiles.profileFlow.first() }.usingSkinType)

        // markPaid is expected to return true for the trade number of the order just placed.
        assertTrue(server.markPaid(order.outTradeNo))
        answerFromWeChat()
        until("the owned deck") { store.getPurchasedState() && store.findSkin(TarotSkinIdentify.Cat)!!.isPurchased }
        // Paying for Cat leaves the Love deck unowned.
        assertFalse(store.findSkin(TarotSkinIdentify.Love)!!.isPurchased)
        mall.purchaseSkin(SkinUseRequest.CARD_SKIN_CAT)
        // The same mall call that left the back classic now sets Cat, because the deck is owned.
        until("the cat card back") { runBlocking { profiles.profileFlow.first() }.usingSkinType == SkinType.Cat }
    }

    companion object {
        private const val PHONE = "13800000102"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
