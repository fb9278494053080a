/*
 * Runs the personality-test flow against one shared replacement server through real repositories
 * and view models, with each test signing in under its own phone number. Sessions are expired
 * before every test. waitFor advances the main looper in 20 ms steps, so coroutines and delays on
 * Dispatchers.Main can run. answerAll rates every question and waits until the repository lists
 * the test as finished. report builds a ReportViewModel and waits until it holds either a report
 * or a load state, while Reports replaces the Room table with an in-memory map.
 */
package ai.lannero.ui.personality

import ai.lannero.data.ReportRepository
import ai.lannero.ui.personality.history.AnalysisHistoryViewModel
import ai.lannero.ui.personality.question.PersonalityQuestionViewModel
import ai.lannero.ui.personality.question.QuestionFlowState
import android.os.Looper
import java.time.Duration
import dao.PersonalityReportDao
import entity.PersonalityReportEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quota.CreditsInfo
import stubs.server.ReplacementServer
import tech.cylato.api.ApiServices
import tech.cylato.api.PayAsYouGo
import tech.cylato.api.credits.QuotaUsage
import tech.cylato.api.personality.PersonalityRepository
import testing.signInAtServer
import testing.useServer

/**
 * A personality test against the replacement server: created, resumed from the intro, answered
 * through the question view model, its report read; a second report stays locked until a
 * test-report credit is granted; history opens a report with a credit, else the paywall.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalityTestFlowTest {
    /**
     * lazy builds ApiServices at first use in a test body, which is after setUp has run useServer.
     */
    private val repo by lazy { PersonalityRepository(ApiServices().personalityApi) }
    /**
     * Collectors launched here run on the main looper that waitFor drives, and each test cancels
     * the scope at its end.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /** The Room table's part the repository needs: one row a test id. */
    private class Reports : PersonalityReportDao {
        val rows = MutableStateFlow(mapOf<String, PersonalityReportEntity>())
        // The map is keyed by testId, so inserting a second row for the same test replaces the
        // first.
        override suspend fun insertReport(report: PersonalityReportEntity) { rows.value += report.testId to report }
        // Emits null until a row for testId exists, and emits again whenever the map changes.
        override fun observeReport(testId: String) = rows.map { it[testId] }
    }

    @Before
    fun setUp() {
        useServer(server)
        server.expireSessions()
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Gives up after ten seconds of wall-clock time, and check then throws
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // lets the view model's delays run
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The real sleep also gives work on other threads, such as network calls, time to
            // finish between looper steps.
            Thread.sleep(20)
        }
    }

    private fun answerAll(testId: String) {
        val vm = PersonalityQuestionViewModel(repo, testId)
        // Keeps uiState collected in scope, so its value goes on updating while the loop reads it.
        vm.uiState.launchIn(scope)
        fun state() = vm.uiState.value as? QuestionFlowState.Success
        waitFor("questions") { (state()?.questions?.size ?: 0) > 0 }
        val total = state()!!.total
        for (i in 0 until total) {
            waitFor("question ${i + 1}") { state()?.currentIndex == i }
            // Ratings cycle through 3 to 7: question 0 gets 3, question 4 gets 7, and question 5
            // gets 3 again.
            vm.rateQuestion(3 + i % 5)
            // Once answered, the view model moves on to the next index. The last question has no
            // next index, so only its stored answer is awaited.
            waitFor("answer ${i + 1}") { state()!!.questions[i].answer != null && (i == total - 1 || state()!!.currentIndex == i + 1) }
        }
        // Reads the first emission of the traits list, where single requires exactly one entry for
        // this testId.
        waitFor("all answered") { runBlocking { repo.observeTraits().first() }.single { it.testId == testId }.isFinished }
    }

    private fun report(testId: String, dao: PersonalityReportDao): ReportViewModel {
        val vm = ReportViewModel(ReportRepository(repo, dao), testId)
        // Either outcome ends the wait: a loaded report, or a non-null state such as NeedPay.
        waitFor("report of $testId") { vm.reportFlow.value != null || vm.state != null }
        return vm
    }

    @Test
    fun testIsResumedAnsweredAndItsReportRead() {
        signInAtServer(server, "13900000001")
        val testId = runBlocking { repo.fetchUnfinishedTestId() }
        val intro = PersonalityIntroViewModel(repo)
        waitFor("intro") { intro.uiState().value != LoadingState }
        // The intro must offer to resume the unfinished test the server just returned.
        assertEquals(ResumeState(testId), intro.uiState().value)

        answerAll(testId)
        val answers = runBlocking { repo.observeQuestions(testId).first() }
        // Every stored rate must match the 3 + i % 5 pattern that answerAll used, in question
        // order.
        assertEquals((0 until answers.size).map { 3 + it % 5 }, answers.map { it.answer!!.rate })
        val vm = report(testId, Reports())
        assertNull(vm.state)
        assertTrue(vm.reportFlow.value!!.personality.list.isNotEmpty())
        val after = PersonalityIntroViewModel(repo)
        waitFor("intro after") { after.uiState().value != LoadingState }
        // With its only test finished, the intro offers a new test instead of resuming one.
        assertEquals(NewTestState, after.uiState().value)
        scope.cancel()
    }

    @Test
    fun secondReportStaysLockedUntilACreditIsGranted() {
        signInAtServer(server, "13900000002")
        val dao = Reports()
        val first = runBlocking { repo.fetchUnfinishedTestId() }
        answerAll(first)
        assertNull(report(first, dao).state) // the first report is free
        val second = runBlocking { repo.fetchUnfinishedTestId() }
        answerAll(second)
        // The account has no test-report credit yet, so the second report asks for payment.
        assertEquals(ReportLoadState.NeedPay, report(second, dao).state)

        // Grants one credit by raising the server-side count under the state lock, and a fresh
        // ReportViewModel then loads the report.
        synchronized(server.state) { server.state.accounts.values.single { it.phone == "13900000002" }.testReports++ }
        val unlocked = report(second, dao)
        assertNull(unlocked.state)
        assertTrue(unlocked.reportFlow.value != null)
        scope.cancel()
    }

    @Test
    fun historyOpensAReportWithACreditAndOtherwiseThePaywall() {
        signInAtServer(server, "13900000003")
        val testId = runBlocking { repo.fetchUnfinishedTestId() }
        answerAll(testId)
        // Zeroes the account's test-report count on the server before the two history checks.
        synchronized(server.state) { server.state.accounts.values.single { it.phone == "13900000003" }.testReports = 0 }
        // A CreditsInfo stub whose quota carries n pay-as-you-go uses. getWallet throws if it is
        // ever called.
        fun credits(n: Int) = object : CreditsInfo {
            override fun getWallet() = throw UnsupportedOperationException()
            override fun getQuotaUsage() = QuotaUsage(null, null, payAsYouGo = PayAsYouGo(n))
        }
        val opened = mutableListOf<String>()
        AnalysisHistoryViewModel(repo, ReportRepository(repo, Reports()), credits(1))
            .openReport(testId, onShowPaywall = { opened += "paywall" }, onViewReport = { opened += "report" })
        // The assertion follows openReport directly, so with a credit the report callback has
        // already run without any looper step.
        assertEquals(listOf("report"), opened)
        val locked = AnalysisHistoryViewModel(repo, ReportRepository(repo, Reports()), credits(0))
        locked.openReport(testId, onShowPaywall = { opened += "paywall:$it" }, onViewReport = { opened += "report" })
        // Without a credit the paywall callback receives the testId later, so the test waits for
        // it and for isLoading to clear.
        waitFor("paywall") { opened.size == 2 && !locked.isLoading }
        assertEquals(listOf("report", "paywall:$testId"), opened)
        scope.cancel()
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
