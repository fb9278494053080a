/*
 * Turns the personality API's stream of traits into screen state, and decides how opening a report
 * proceeds. history maps each emission into a LoadedState with dates formatted for display, sorted
 * by createAt descending, and starts as LoadingState. openReport checks the remaining quota first
 * and opens the report at once when some is left. Otherwise it raises isLoading, waits for the
 * repository's first non-null report, and sends failures either to the paywall callback or to a
 * toast.
 */
package ai.lannero.ui.personality.history

import ai.lannero.data.ReportRepository
import ai.lannero.ui.personality.ReportLoadState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DateFormatter
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import personality.PersonalityAnalysisHistoryUiModel
import quota.CreditsInfo
import tech.cylato.api.personality.PersonalityApi

class AnalysisHistoryViewModel(
    requester: PersonalityApi,
    private val reportRepository: ReportRepository,
    private val quotaProvider: CreditsInfo,
) : ViewModel(),
    Logging {
    /**
     * Compose-observable flag written only by openReport: true while the repository lookup runs
     * and false again once it ends, so the UI can show progress.
     */
    var isLoading by mutableStateOf(false)
        private set
    /**
     * WhileSubscribed(3000) keeps observeTraits running for 3 s after the last collector leaves,
     * so a quick resubscribe reuses the same upstream instead of restarting it.
     */
    val history: StateFlow<AnalysisHistoryState> =
        requester
            .observeTraits()
            .map { resp ->
                AnalysisHistoryState.LoadedState(
                    items =
                        resp
                            .map { trait ->
                                PersonalityAnalysisHistoryUiModel(
                                    id = trait.testId,
                                    title = trait.title,
                                    description = trait.description,
                                    createAt = DateFormatter.formatLocalDate(trait.createdAt.toLocalDate(), AppContext.appContext),
                                    updatedAt = DateFormatter.formatLocalDate(trait.updatedAt.toLocalDate(), AppContext.appContext),
                                    isFinished = trait.isFinished,
                                )
                            }.sortedByDescending {
                                it.createAt
                            },
                )
            }.flowOn(
                Dispatchers.IO,
            ).stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(3000),
                AnalysisHistoryState.LoadingState,
            )

    fun openReport(
        testId: String,
        onShowPaywall: (String) -> Unit,
        onViewReport: (String) -> Unit,
    ) {
        // A null quota or a count of zero or less takes the repository path. A count of 2, for
        // example, opens the report directly without a lookup.
        val quotaUsage = quotaProvider.getQuotaUsage()
        if (quotaUsage != null && quotaUsage.getTestReportCount() > 0) {
            onViewReport(testId)
        } else {
            isLoading = true
            viewModelScope.launch {
                reportRepository
                    .observeReport(testId)
                    .flowOn(Dispatchers.IO)
                    .catch {
                        // NeedPay calls the paywall callback with the same testId. Every other
                        // load state is logged and shown as a long toast using that state's
                        // message resource.
                        val error = ReportLoadState.fromThrowable(it)
                        when (error) {
                            ReportLoadState.NeedPay -> onShowPaywall(testId)
                            else -> {
                                logger.error("Failed to query report", it)
                                ToastUtils.showLongToast(error.messageResId)
                            }
                        }
                    }.firstOrNull {
                        // Suspends until the first non-null report arrives. If the flow ends
                        // without one, or fails and is caught, the result is null and onViewReport
                        // is not called.
                        it != null
                    }?.also { onViewReport(testId) }

                // Reached after both success and a caught failure, because catch consumes the
                // exception and the flow ends normally.
                isLoading = false
            }
        }
    }
}
