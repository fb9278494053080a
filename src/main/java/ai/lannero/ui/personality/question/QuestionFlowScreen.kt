/*
 * Shows a personality test as a paged question flow. QuestionFlowScreen gets a view model for the
 * test id, collects its UI state and routes each QuestionFlowEvent from the content either to a
 * view-model call or to one of its navigation callbacks. QuestionFlowContent holds no state of its
 * own except the flag for the leave dialog. It draws a spinner while loading, or a pager the user
 * cannot swipe whose page follows currentIndex, a rating control bound to the current answer's
 * score, and back, next and finish buttons enabled from the Success state. A page change or rating
 * goes up as an event, the view model publishes new state, and that state scrolls the pager and
 * refreshes the controls.
 */
package ai.lannero.ui.personality.question

import ai.lannero.ui.components.QuinAlertDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.personality.components.ExaminationRatingRange
import ai.lannero.ui.personality.components.PersonalityTopBar
import ai.lannero.ui.personality.components.QuestionProgressIndicator
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.component.ProgressIndicator
import net.fenbevo.donut.common.ui.theme.Typography
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun QuestionFlowScreen(
    testId: String,
    onFinished: (String) -> Unit,
    onShare: () -> Unit,
    onBack: () -> Unit,
) {
    // testId goes to the view model as a Koin parameter, so it is only read when Koin creates the
    // instance.
    val viewModel = koinViewModel<PersonalityQuestionViewModel> { parametersOf(testId) }

    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // content may briefly show the last state it received.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    QuestionFlowContent(
        state = uiState.value,
        onEvent = { event ->
            when (event) {
                is QuestionFlowEvent.PageChanged -> viewModel.setQuestionIndex(event.index)
                QuestionFlowEvent.Share -> onShare()
                // Back only arrives here after the user confirms the leave dialog, because the top
                // bar's back action only opens that dialog.
                QuestionFlowEvent.Back -> onBack()
                is QuestionFlowEvent.Finished -> onFinished(testId)
                is QuestionFlowEvent.RateQuestion -> viewModel.rateQuestion(event.rating)
            }
        },
    )
}

@Composable
private fun QuestionFlowContent(
    state: QuestionFlowState,
    onEvent: (QuestionFlowEvent) -> Unit,
) {
    // Computed again whenever the state value changes. Loading and an unanswered question both
    // give 0; a current answer with score 3 gives 3.
    val currentRate =
        remember(state) {
            when (state) {
                QuestionFlowState.Loading -> 0
                is QuestionFlowState.Success -> state.currentQuestion?.answer?.score ?: 0
            }
        }

    // Kept with remember rather than in the view model, so the dialog's open state does not
    // outlive this composition.
    var showInterrupt by remember { mutableStateOf(false) }

    Box(
        Modifier.fillMaxSize(),
    ) {
        // Drawn first and behind the Scaffold; the Scaffold's transparent container lets it show
        // through.
        Image(
            painterResource(ConversationResources.questionFlowBackground),
            contentDescription = null,
            Modifier.matchParentSize(),
            contentScale = ContentScale.Fit,
        )

        // The top bar's back action sets showInterrupt instead of calling onBack, so leaving
        // always goes through the confirmation dialog.
        Scaffold(
            topBar = {
                PersonalityTopBar(
                    onShare = { onEvent(QuestionFlowEvent.Share) },
                    onBack = { showInterrupt = true },
                )
            },
            bottomBar = {
                if (state is QuestionFlowState.Success) {
                    // Only present in the Success state. contentWindowInsets is zero, so
                    // navigationBarsPadding keeps the buttons clear of the system bar.
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                                .padding(horizontal = 16.dp)
                                .navigationBarsPadding(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Moves back one page. It is disabled on the first question, and the next
                        // < 0 check also stops any index below zero from being sent.
                        Button(
                            onClick = {
                                val next = state.currentIndex - 1
                                if (next < 0) return@Button
                                onEvent(QuestionFlowEvent.PageChanged(next))
                            },
                            modifier = Modifier.size(56.dp),
                            enabled = !state.isFirst,
                            shape = RoundedCornerShape(20.dp),
                            content = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.onPrimary,
                                )
                            },
                        )

                        // Shows a 1-based position: with currentIndex 2 and total 10 it reads
                        // "3/10", the number in the primary colour and "/10" in onSurface at half
                        // alpha.
                        Text(
                            buildAnnotatedString {
                                withStyle(
                                    SpanStyle(
                                        color = MaterialTheme.colorScheme.primary,
                                    ),
                                ) {
                                    append((state.currentIndex + 1).toString())
                                }
                                withStyle(
                                    SpanStyle(
                                        color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                                    ),
                                ) {
                                    append("/${state.total}")
                                }
                            },
                            style = Typography.SecondaryTypography.bodyLarge,
                        )

                        // On the last question a check button replaces the forward arrow. It is
                        // enabled only when allAnswered is true, not just the current question.
                        if (state.isLast) {
                            // The click is tracked in Mixpanel with btn = report_finish before
                            // Finished is sent, so the event is recorded even if navigation then
                            // leaves the screen.
                            Button(
                                onClick = {
                                    // report finish event
                                    EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.Mixpanel) {
                                        put("btn", "report_finish")
                                    }

                                    onEvent(QuestionFlowEvent.Finished)
                                },
                                modifier = Modifier.size(56.dp),
                                enabled = state.allAnswered,
                                shape = RoundedCornerShape(20.dp),
                                content = {
                                    Icon(
                                        imageVector = Icons.Rounded.Check,
                                        contentDescription = null,
                                        tint = MaterialTheme.colorScheme.onPrimary,
                                    )
                                },
                            )
                        } else {
                            // Moves forward one page. It is enabled only once the current question
                            // is answered, and the check against total stops it from stepping past
                            // the last page.
                            Button(
                                onClick = {
                                    val next = state.currentIndex + 1
                                    if (next >= state.total) return@Button
                                    onEvent(QuestionFlowEvent.PageChanged(next))
                                },
                                modifier = Modifier.size(56.dp),
                                enabled = state.isCurrentAnswered,
                                shape = RoundedCornerShape(20.dp),
                                content = {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Rounded.ArrowForward,
                                        contentDescription = null,
                                        tint = MaterialTheme.colorScheme.onPrimary,
                                    )
                                },
                            )
                        }
                    }
                }
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { innerPadding ->
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            ) {
                // This box and the trailing Spacer both have weight 1f, so the height left after
                // the rating control is split between them. In the Loading state the spinner is
                // centred.
                Box(
                    Modifier.weight(1f),
                    contentAlignment = if (state is QuestionFlowState.Loading) Alignment.Center else Alignment.TopCenter,
                ) {
                    when (state) {
                        QuestionFlowState.Loading -> {
                            ProgressIndicator(isLoading = true, progressDescription = null)
                        }

                        is QuestionFlowState.Success -> {
                            // The page count is read through a lambda, so the pager follows
                            // changes to the question list size.
                            val pagerState = rememberPagerState(pageCount = { state.questions.size })

                            // scroll to the current index once pages are laid out,
                            // skipping indices outside the pager's range
                            LaunchedEffect(state.currentIndex, pagerState.layoutInfo.visiblePagesInfo.isEmpty()) {
                                // The effect key includes whether any pages are visible, so it
                                // runs again once the pager is first laid out. A new currentIndex
                                // cancels a scroll still running and starts one to the new page.
                                if (pagerState.layoutInfo.visiblePagesInfo.isNotEmpty() &&
                                    state.currentIndex >= 0 &&
                                    state.currentIndex < pagerState.pageCount
                                ) {
                                    pagerState.animateScrollToPage(state.currentIndex)
                                }
                            }

                            // Progress counts the current question as done once it has a score:
                            // index 4 of 10 gives 0.5 when answered and 0.4 when not.
                            Column {
                                // progress indicator
                                QuestionProgressIndicator(
                                    progress = (
                                        (if (state.currentQuestion?.answer?.score != null) 1 else 0)
                                    ).let { it + state.currentIndex }.toFloat() / state.questions.size,
                                    modifier = Modifier.padding(horizontal = 32.dp),
                                )
                                // the questions, one per page
                                HorizontalPager(
                                    state = pagerState,
                                    userScrollEnabled = false,
                                ) { pageIndex ->
                                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                                        // userScrollEnabled is false, so pages only change through
                                        // PageChanged from the buttons and the scroll effect
                                        // above. Each page shows only its question text.
                                        Text(
                                            text = state.questions[pageIndex].question,
                                            modifier =
                                                Modifier
                                                    .fillMaxWidth()
                                                    .padding(horizontal = 30.dp),
                                            color = MaterialTheme.colorScheme.onSurface,
                                            style = Typography.HeadlineTypography.headlineMedium,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // One rating control serves every page. It shows currentRate, and each change is
                // sent as RateQuestion carrying only the rating, with no page index.
                ExaminationRatingRange(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    rate = currentRate,
                    onRateChange = {
                        onEvent(QuestionFlowEvent.RateQuestion(it))
                    },
                )

                // Balances the weighted box above, placing the rating control in the middle of the
                // free space.
                Spacer(Modifier.weight(1f).fillMaxWidth())
            }

            // Confirm closes the dialog and sends Back. Dismiss and cancel only close it, leaving
            // the user on the current question.
            if (showInterrupt) {
                QuinAlertDialog(
                    null,
                    { Text(stringResource(ConversationResourceIds.interruptDialogMessage)) },
                    stringResource(ConversationResourceIds.interruptDialogTitle),
                    stringResource(ConversationResourceIds.interruptDialogDismiss),
                    onConfirm = {
                        showInterrupt = false
                        onEvent(QuestionFlowEvent.Back)
                    },
                    onDismiss = { showInterrupt = false },
                    onCancel = { showInterrupt = false },
                )
            }
        }
    }
}
