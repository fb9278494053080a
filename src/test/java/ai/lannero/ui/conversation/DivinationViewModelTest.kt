/*
 * Drives DivinationViewModel against a ReplacementServer with the app's Koin graph for storage,
 * roles and ratings. The reading service is a ChatServiceImpl on the test's signed-in session.
 * viewModel builds the view model by hand from these parts, except where it is resolved from Koin.
 * draw wires a DrawCardViewModel, a DrawerViewModel and a DivinationDrawController over a given
 * CreditsInfo, so the quota the controller sees can differ from call to call. Every step waits
 * with until, because answers arrive asynchronously.
 */
package ai.lannero.ui.conversation

import ai.lannero.data.TarotRoleRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.rating.RatingStore
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.feedback.FeedbackUiState
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.rating.RatingViewModel
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.spread.SpreadPattern
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import divination.DivinationDao
import divination.DivinationItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.payment.SubscriptionType
import net.fenbevo.donut.payment.SubscriptionType.MonthlyBasic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import quota.CreditsInfo
import quota.QuotaUsageSession
import ai.lannero.credits.QuotaUsageStore
import app.appconfig.appContext
import app.appconfig.initStoredContext
import app.net.PatternParser
import tech.cylato.api.reading.model.TarotRole
import tech.cylato.api.ChatServiceImpl
import stubs.server.ReplacementServer
import tech.cylato.api.CountType
import tech.cylato.api.CountV2
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.credits.QuotaUsage
import tech.cylato.api.credits.SubscriptionInfo
import testing.until
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/**
 * The divination chat through the replacement server: ask, the server's check, confirm, the spread,
 * the draw through the draw controller, the streamed reading, a follow-up, and the stored reading
 * reopened; a refused question, a failed request retried, and the quota rules that open the paywall.
 */
@RunWith(RobolectricTestRunner::class)
class DivinationViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var koin: Koin
    /**
     * The same session is given to the reading service and to each view model built here.
     */
    private val session = signedInSession("u1", "Reader", "reader@example.org")

    @Before
    fun setUp() {
        // The global context, stored context and preferences are set before anything is taken from
        // Koin.
        appContext = context
        initStoredContext()
        Preference.init(context)
        // App.onCreate started Koin with the app's modules
        koin = GlobalContext.get()
        useServer(server)
        // Signs the account in at the server for every test; one test expires the session on
        // purpose and signs in again.
        signInAtServer(server, PHONE)
    }

    // The account module is not among appModules yet, so the reading service gets the test's session.
    private val reading by lazy { ChatServiceImpl(session, PatternParser()) }
    /**
     * Quota reads go through the same reading service and the app's QuotaUsageStore.
     */
    private val quota by lazy { QuotaUsageSession(reading, koin.get<QuotaUsageStore>()) }

    /**
     * By default a new conversation with the default role; the reopen step passes an existing
     * conversation instead.
     */
    private fun viewModel(request: ConversationRequest = ConversationRequest.NewConversation(TarotRole.defaultRole().id)) = DivinationViewModel(
        reading, koin.get<ChatStorage>(), quota, koin.get<TarotRoleRepository>(),
        session, RatingViewModel(koin.get<RatingStore>()), koin.get<LocalStorageDataSource>(), request,
    )

    /**
     * A CreditsInfo whose wallet is the given plan. Its quota usage holds a subscription carrying
     * only the plan's id, or none, plus the given counts.
     */
    private fun usage(countV2: List<CountV2>, plan: SubscriptionType? = null) = object : CreditsInfo {
        override fun getWallet() = plan
        override fun getQuotaUsage() = QuotaUsage(plan?.let { SubscriptionInfo(null, null, null, null, null, it.id, null) }, null, countV2)
    }

    /**
     * Keeps the view model together with the draw-side objects built for it.
     */
    private class Draw(val vm: DivinationViewModel, val cards: DrawCardViewModel, val drawer: DrawerViewModel, val controller: DivinationDrawController)

    private fun draw(vm: DivinationViewModel, credits: CreditsInfo): Draw {
        val cards = DrawCardViewModel(koin.get(), RatingViewModel(koin.get<RatingStore>()), koin.get<DivinationDao>())
        val drawer = DrawerViewModel(koin.get())
        /**
         * The trailing empty lambda is passed as the controller's last argument.
         */
        return Draw(vm, cards, drawer, DivinationDrawController(context, vm, cards, drawer, koin.get(), credits, quota) {})
    }

    /** Asks, confirms the checked question and waits for the spread. */
    private fun askAndConfirm(vm: DivinationViewModel, question: String) {
        // sendMessage is called only after isGenerating clears, and is expected to return true.
        until("the role") { !vm.isGenerating }
        assertTrue(vm.sendMessage(question))
        until("the question check") { !vm.isLoading }
        (vm.state as? ConversationState.WaitConfirm)?.let { vm.startPatternDraw() }
        until("the spread") { vm.state is ConversationState.Analysis && !vm.isLoading }
    }

    @Test
    fun aQuestionGoesFromAskToAStreamedReadingAndAFollowUpAndReopens() = runBlocking {
        val vm = viewModel()
        askAndConfirm(vm, "Will my new job this spring bring me joy")
        val analysis = vm.state as ConversationState.Analysis
        // The spread returned for this question has three positions.
        assertEquals(3, analysis.patternData.size)
        assertTrue(vm.messageList2.any { it is DialogueMessage.QuestionAnalysis })

        // The free count the server gives lets the draw through to the reading.
        val d = draw(vm, koin.get<QuotaUsageStore>())
        // With no spread argument, the draw opens with the analysis's own positions.
        d.controller.startDrawing()
        until("the draw to open") { d.cards.patterns.isNotEmpty() }
        // One card per position. The Star is reversed, which the reading is expected to name.
        val drawn = listOf(TarotCardChoice(TarotCardType.THE_SUN, false), TarotCardChoice(TarotCardType.THE_STAR, true),
            TarotCardChoice(TarotCardType.THE_FOOL, false))
        d.cards.finishDraw(drawn)
        until("the reading") { vm.state is ConversationState.CardsExplanation && !vm.isLoading }
        val reading = (vm.state as ConversationState.CardsExplanation).text
        assertTrue(reading, reading.contains("The Sun, upright") && reading.contains("The Star, reversed"))
        // No pending route means no paywall was opened.
        assertNull(d.drawer.pendingRoute)

        vm.startFollowUp()
        assertTrue(vm.canRequestAnswer())
        vm.sendMessage("And what about next month?")
        // The follow-up has answered once a second card explanation is in the list.
        until("the follow-up answer") { !vm.isLoading && vm.messageList2.count { it is DialogueMessage.CardExplanation } == 2 }
        assertTrue((vm.messageList2.last() as DialogueMessage.CardExplanation).text.contains("answers"))

        // The stored divination reopens where it was left.
        var id = ""
        // The callback hands back the stored divination's id.
        vm.shareDivination { id = it.divinationId }
        val stored = koin.get<DivinationDao>()
        // runBlocking is needed inside the condition because first() suspends. The stored count
        // must equal the live message list.
        until("the divination to be stored") { runBlocking { stored.observePurchaseByChatId(id).first()?.messageCount == vm.messageList2.size } }
        val item: DivinationItem = stored.observePurchaseByChatId(id).first()!!
        val content = stored.observeAllDivinations().first().single { it.id == id }.content
        // Reopens from the stored item, with its content given as a one-value flow.
        val reopened = viewModel(ConversationRequest.ExistingConversation(item, flowOf(content)))
        until("the stored divination") { !reopened.isGenerating }
        assertEquals(vm.state, reopened.state)
        assertEquals(vm.messageList2.toList(), reopened.messageList2.toList())

        // Feedback on the reading reaches the server once and is not asked again.
        reopened.submitFeedback(4, listOf("ACCURATE"), "More on the Star")
        // feedbackState is DONE straight after the call, before the server has received it; the
        // wait below covers delivery.
        assertEquals(FeedbackUiState.DONE, reopened.feedbackState)
        // The server's state is read under its own lock, since the server writes to it from its
        // own threads.
        until("the feedback") { synchronized(server.state) { server.state.accounts.values.any { a -> a.feedback.any { it["chatId"] == id } } } }
        val sent = synchronized(server.state) { server.state.accounts.values.flatMap { it.feedback }.single { it["chatId"] == id } }
        assertEquals(4, sent["rating"])
        assertEquals("More on the Star", sent["detail"])
        assertTrue(reopened.isAlternative)
    }

    @Test
    fun aRefusedQuestionComesBackForEditing() {
        // As the conversation screen gets it: from the app's Koin, with the launch request.
        val vm = koin.get<DivinationViewModel> { parametersOf(ConversationRequest.NewConversation(TarotRole.defaultRole().id)) }
        until("the role") { !vm.isGenerating }
        vm.sendMessage("hm")
        // Two messages: the user's question and the server's refusal.
        until("the question check") { !vm.isLoading && vm.messageList2.size == 2 }
        assertEquals(ConversationState.WaitQuestion, vm.state)
        // The input is prefilled with the server's rewording for the user to edit.
        assertEquals("What should I know about hm?", vm.inputText)
        assertTrue(vm.canRequestAnswer())
    }

    @Test
    fun aFailedSpreadRequestIsKeptAndRetried() {
        val vm = viewModel()
        until("the role") { !vm.isGenerating }
        vm.sendMessage("Should I take the train or the plane")
        until("the question check") { !vm.isLoading }
        assertTrue(vm.state is ConversationState.WaitConfirm)
        // Sessions are dropped after the check, so the spread request fails as unauthorized.
        server.expireSessions()
        vm.startPatternDraw()
        until("the failure") { vm.failReason != null }
        assertEquals(FailReason.Unauthorized, vm.failReason)
        // No answer can be requested while a failure is pending.
        assertFalse(vm.canRequestAnswer())
        signInAtServer(server, PHONE)
        // After signing in again, retryOperation repeats the failed request.
        vm.retryOperation()
        until("the spread") { vm.state is ConversationState.Analysis && !vm.isLoading }
        assertNull(vm.failReason)
    }

    @Test
    fun aUserWithoutCountIsSentToThePaywallAndProSpreadsNeedAPlanAboveBasic() = runBlocking {
        val vm = viewModel()
        askAndConfirm(vm, "Will my new job this spring bring me joy")
        val spent = usage(listOf(CountV2(CountType.FREE, 3, 3)))
        val d = draw(vm, spent)
        // Each draw call builds a separate controller over the same view model, so only the
        // CreditsInfo differs between these three checks.
        assertTrue(d.controller.canDrawCard(vm.role))
        assertFalse(draw(vm, usage(listOf(CountV2(CountType.FREE, 1, 3)))).controller.canDrawCard(vm.role))
        assertFalse(draw(vm, usage(listOf(CountV2(CountType.FREE, 3, 3), CountV2(CountType.ADD_ON, 1, 5)))).controller.canDrawCard(vm.role))

        d.controller.startDrawing()
        until("the draw to open") { d.cards.patterns.isNotEmpty() }
        d.cards.finishDraw(listOf(TarotCardChoice(TarotCardType.THE_SUN, false)))
        // Finishing the draw under these counts sends the drawer to the paywall, and the
        // conversation stays at the analysis.
        until("the paywall") { d.drawer.pendingRoute != null }
        assertEquals(AppRoute.Paywall("draw_card"), d.drawer.pendingRoute!!.route)
        assertTrue(vm.state is ConversationState.Analysis)

        val basic = draw(vm, usage(listOf(CountV2(CountType.FREE, 0, 3)), MonthlyBasic))
        basic.controller.startDrawing(SpreadPattern.CelticCross)
        // The pro spread is refused on the basic plan with the paywall's second argument true.
        // This is checked at once, with no wait, so the route is set within startDrawing and the
        // draw never opens.
        assertEquals(AppRoute.Paywall("draw_card", true), basic.drawer.pendingRoute!!.route)
        assertTrue(basic.cards.patterns.isEmpty())
    }

    companion object {
        /**
         * A number of its own, signed in at the server before every test.
         */
        private const val PHONE = "13800000042"
        /**
         * Started on first use, inside setUp.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
