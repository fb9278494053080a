/*
 * Registers the personality screens' view models with Koin. The question and report view models
 * also take a value supplied at the call site; for ReportViewModel this is the test id that the
 * screens pass through parametersOf.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.personality.history.AnalysisHistoryViewModel
import ai.lannero.ui.personality.question.PersonalityQuestionViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the personality test screens. */
val personalityModule = module {
    viewModel { PersonalityIntroViewModel(get()) }
    viewModel { params -> PersonalityQuestionViewModel(get(), params.get()) }
    viewModel { params -> ReportViewModel(get(), params.get()) }
    viewModel { AnalysisHistoryViewModel(get(), get(), get()) }
    viewModel { LockedReportViewModel(get()) }
    viewModel { PersonalityViewModel() }
}
