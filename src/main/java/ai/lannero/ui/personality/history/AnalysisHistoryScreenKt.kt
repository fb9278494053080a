/*
 * Shows the history of personality analyses as a scrollable list under a titled top bar. The
 * screen gets its view model from Koin, collects the history state and passes it, with the
 * report-loading flag, to a stateless content composable. Unfinished entries call onContinue with
 * their id directly. Finished entries go through viewModel.openReport, which is handed both the
 * paywall and report callbacks and picks between them. While the report loads, an overlay progress
 * indicator covers the content.
 */
package ai.lannero.ui.personality.history

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.personality.components.PersonalityExaminationHistoryItem
import ai.lannero.ui.personality.components.PersonalityTopBar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.ui.component.ProgressIndicator
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import org.koin.androidx.compose.koinViewModel

@Composable
fun AnalysisHistoryScreen(
    onContinue: (String) -> Unit,
    onShowPaywall: (String) -> Unit,
    onViewReport: (String) -> Unit,
    onBack: () -> Unit,
) {
    val viewModel = koinViewModel<AnalysisHistoryViewModel>()
    // Collection follows the lifecycle, so the flow is not collected while the screen is below the
    // started state.
    val historyState by viewModel.history.collectAsStateWithLifecycle()
    // Read as a plain property on each recomposition rather than collected from a flow.
    val isLoadingReport = viewModel.isLoading
    Box {
        AnalysisHistoryContent(
            state = historyState,
            isLoadingReport = isLoadingReport,
            onContinue = onContinue,
            onOpenFinishedItem = { id ->
                viewModel.openReport(
                    testId = id,
                    onShowPaywall = onShowPaywall,
                    onViewReport = onViewReport,
                )
            },
            onBack = onBack,
        )
    }
}

@Composable
private fun AnalysisHistoryContent(
    state: AnalysisHistoryState,
    isLoadingReport: Boolean,
    onContinue: (String) -> Unit,
    onOpenFinishedItem: (String) -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = {
            PersonalityTopBar(
                title = stringResource(ConversationResourceIds.analysisHistoryTitle),
                onBack = onBack,
            )
        },
    ) { innerPadding ->
        ProgressIndicatorLayout(isLoading = isLoadingReport) {
            // Binding the state to a local lets the loaded branch smart-cast it to reach its
            // items.
            when (val loaded = state) {
                // During the initial load, the screen shows only a spinner, padded so it stays
                // clear of the top bar.
                AnalysisHistoryState.LoadingState -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                    ) {
                        ProgressIndicator(isLoading = true)
                    }
                }
                is AnalysisHistoryState.LoadedState -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = innerPadding + PaddingValues(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // No key is given, so rows are identified by their position in the list.
                        items(
                            items = loaded.items,
                        ) { item ->
                            PersonalityExaminationHistoryItem(
                                item = item,
                                onContinue = { onContinue(item.id) },
                                onViewResult = { onOpenFinishedItem(item.id) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(112.dp),
                            )
                        }
                        // The hint is appended after the last entry and still appears when the
                        // history is empty.
                        item {
                            // Passes the item scope so the hint can be built as a lazy-list item.
                            AnalysisHistoryComposables.hintItem(this)
                        }
                    }
                }
                // Any other state shows nothing.
                else -> {}
            }
        }
    }
}
