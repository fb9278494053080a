/*
 * Registers every personality-test destination and wires each one's callbacks to navigation. A
 * test moves through start, questions and analysing. Each of these steps pops itself with popUpTo
 * inclusive, so Back from a later screen returns to the intro or history rather than to a finished
 * step. Analysing reads its own ReportViewModel and forwards to the open report or the locked one.
 * Share screens and history are pushed on top, and every back callback pops one entry.
 */
package ai.lannero.ui.personality.navigation

import ai.lannero.ui.personality.AnalyzingScreen
import ai.lannero.ui.personality.LockedReportScreen
import ai.lannero.ui.personality.PersonalityIntroScreen
import ai.lannero.ui.personality.PersonalityLinkShare
import ai.lannero.ui.personality.PersonalityShareCardScreen
import ai.lannero.ui.personality.ReportLoadState
import ai.lannero.ui.personality.ReportScreen
import ai.lannero.ui.personality.ReportViewModel
import ai.lannero.ui.personality.history.AnalysisHistoryScreen
import ai.lannero.ui.personality.question.QuestionFlowScreen
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import tech.cylato.api.personality.PersonalityApi

/** The personality test: intro, questions, analysing, the locked or open report, sharing and history. */
fun NavGraphBuilder.personalityGraph(navController: NavHostController) {
    // Shared by all destinations; popBackStack's Boolean result is dropped to fit () -> Unit.
    val back: () -> Unit = { navController.popBackStack() }
    composable<PersonalityRoutes.PersonalityIntroRoute> {
        PersonalityIntroScreen(
            onHistoryClick = { navController.navigate(PersonalityRoutes.AnalysisHistoryRoute) },
            onShareClick = { navController.navigate(PersonalityRoutes.Share) },
            onStartNewTest = { navController.navigate(PersonalityRoutes.StartAnalysisRoute) },
            onResumeTest = { navController.navigate(PersonalityRoutes.AnalysisQuestionRoute(it)) },
            onBackClick = back,
        )
    }
    // A new test is created on the server, then its questions open in this entry's place.
    composable<PersonalityRoutes.StartAnalysisRoute> {
        val requester = koinInject<PersonalityApi>()
        AnalyzingScreen(Modifier.fillMaxSize(), onBack = back)
        LaunchedEffect(Unit) {
            // A thrown failure and a null id are handled alike: the spinner's entry is popped and
            // no question screen opens.
            val testId = runCatching { requester.fetchUnfinishedTestId() }.getOrNull() ?: return@LaunchedEffect back()
            navController.navigate(PersonalityRoutes.AnalysisQuestionRoute(testId)) {
                // Removing StartAnalysisRoute itself means Back from the questions skips the
                // spinner.
                popUpTo<PersonalityRoutes.StartAnalysisRoute> { inclusive = true }
            }
        }
    }
    composable<PersonalityRoutes.AnalysisQuestionRoute> { entry ->
        val testId = entry.toRoute<PersonalityRoutes.AnalysisQuestionRoute>().testId
        QuestionFlowScreen(
            testId = testId,
            onFinished = {
                navController.navigate(PersonalityRoutes.Analyzing(it)) {
                    // The finished test's questions leave the stack, so Back cannot reopen them
                    // once analysing starts.
                    popUpTo<PersonalityRoutes.AnalysisQuestionRoute> { inclusive = true }
                }
            },
            onShare = { navController.navigate(PersonalityRoutes.Share) },
            onBack = back,
        )
    }
    // The report loads here: it opens when it arrives, and a report still to be bought shows locked.
    composable<PersonalityRoutes.Analyzing> { entry ->
        val testId = entry.toRoute<PersonalityRoutes.Analyzing>().testId
        // This ReportViewModel belongs to this back-stack entry, so the report destination later
        // builds its own instance.
        val vm: ReportViewModel = koinViewModel { parametersOf(testId) }
        val report by vm.reportFlow.collectAsState()
        AnalyzingScreen(Modifier.fillMaxSize(), onBack = back)
        // Runs again when report or vm.state changes. A loaded report wins over any state, and
        // NeedPay goes to the locked screen. Any other non-null state, such as Failed, pops back.
        // While both are null it keeps waiting on the spinner.
        LaunchedEffect(report, vm.state) {
            val next = when {
                report != null -> PersonalityRoutes.Report(testId)
                vm.state == ReportLoadState.NeedPay -> PersonalityRoutes.LockedReport(testId)
                vm.state != null -> return@LaunchedEffect back()
                else -> return@LaunchedEffect
            }
            // Analysing is removed, so Back from the report or the locked screen goes past it.
            navController.navigate(next) { popUpTo<PersonalityRoutes.Analyzing> { inclusive = true } }
        }
    }
    composable<PersonalityRoutes.LockedReport> { entry ->
        val testId = entry.toRoute<PersonalityRoutes.LockedReport>().testId
        LockedReportScreen(
            goToReport = {
                navController.navigate(PersonalityRoutes.Report(testId)) {
                    // After unlocking, the report replaces the locked screen, so Back does not
                    // return to the paywall.
                    popUpTo<PersonalityRoutes.LockedReport> { inclusive = true }
                }
            },
            onShareClick = { navController.navigate(PersonalityRoutes.Share) },
            onBack = back,
        )
    }
    composable<PersonalityRoutes.Report> { entry ->
        val testId = entry.toRoute<PersonalityRoutes.Report>().testId
        // Sharing from the open report opens the share card for this test; the other screens'
        // share goes to the link share instead.
        ReportScreen(
            testId = testId,
            onShareClick = { navController.navigate(PersonalityRoutes.ShareMyReport(testId)) },
            onBack = back,
        )
    }
    composable<PersonalityRoutes.ShareMyReport> { entry ->
        PersonalityShareCardScreen(entry.toRoute<PersonalityRoutes.ShareMyReport>().testId, onCancel = back)
    }
    composable<PersonalityRoutes.Share> {
        // PersonalityLinkShare calls onDone after the share attempt, whether or not the sheet
        // opened, so this entry always pops itself.
        PersonalityLinkShare(onDone = back)
    }
    composable<PersonalityRoutes.AnalysisHistoryRoute> {
        // History pushes its targets without popping itself, so Back from any of them returns to
        // the list.
        AnalysisHistoryScreen(
            onContinue = { navController.navigate(PersonalityRoutes.AnalysisQuestionRoute(it)) },
            onShowPaywall = { navController.navigate(PersonalityRoutes.LockedReport(it)) },
            onViewReport = { navController.navigate(PersonalityRoutes.Report(it)) },
            onBack = back,
        )
    }
}
