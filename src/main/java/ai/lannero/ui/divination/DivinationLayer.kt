/*
 * Renders the divination screen: a photo tarot card or the role's avatar at the top, then a
 * crossfaded body chosen from the view model's conversation state. rememberCrossfadeState turns
 * the view model's state, loading flag, messages and fail reason into a DivinationState.
 * DivinationLayer draws that value as one of two things. BeforeExplanation becomes a loader, a
 * failure view, question drafting, question confirmation or pattern analysis. Explanation becomes
 * a reading card that shows the chosen card explanation text.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.chat.TarotRoleAvatar
import ai.lannero.ui.conversation.dialogue.DialogueMessage.CardExplanation
import ai.lannero.ui.conversation.dialogue.DialogueMessage.QuestionAnalysis
import ai.lannero.ui.conversation.dialogue.DivinationFail
import ai.lannero.ui.reading.components.rememberTarotRole
import ai.lannero.ui.yourtarot.PhotoTarot
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

@Composable
fun DivinationLayer(
    paddingValues: PaddingValues,
    startDrawCardHelper: DivinationDrawController,
) {
    // Resolved through the current ViewModelStoreOwner, so rememberCrossfadeState reads the same
    // instance as long as both share that owner.
    val divinationViewModel = koinViewModel<DivinationViewModel>()
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(paddingValues),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The photo card takes precedence; the avatar at 96dp is drawn only when photoTarotCard is
        // null, since PhotoTarot's Unit result never triggers the elvis.
        divinationViewModel.photoTarotCard?.let {
            PhotoTarot(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                width = 120.dp,
                height = 210.dp,
                photoTarot = it,
            )
        } ?: TarotRoleAvatar(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            size = 96.dp,
            role = rememberTarotRole(divinationViewModel.role.id).value,
        )

        // Each new DivinationState value becomes the Crossfade target and starts a fade between
        // the old and new content.
        val params by rememberCrossfadeState()
        // The lambda's params shadows the outer one and can be the outgoing value during a fade,
        // so branches must rely only on it and not on the outer value.
        Crossfade(params, label = "divination") { params ->
            when (params) {
                is DivinationState.BeforeExplanation -> {
                    val conversationState = params.state
                    val messages = params.messages
                    val isLoading = params.chatLoading

                    // While loading, the loader shows the step that comes next; for example
                    // WaitQuestion shows QuestionConfirm. Analysis and CardsExplanation map to
                    // null, so nothing is drawn for them.
                    if (isLoading) {
                        val step =
                            when (conversationState) {
                                ConversationState.WaitQuestion -> ReadingStep.QuestionConfirm
                                is ConversationState.WaitConfirm -> ReadingStep.Analysis
                                is ConversationState.Analysis -> null
                                is ConversationState.CardsDecided -> ReadingStep.Explanation
                                is ConversationState.CardsExplanation -> null
                                is ConversationState.PhotoTarot -> ReadingStep.Explanation
                            }

                        step?.let {
                            Loading(loadingTarget = it)
                        }
                    } else {
                        // A failure reason wins over every state-specific view once loading has
                        // stopped.
                        if (params.failedReason != null) {
                            DivinationFail(params.failedReason)
                        } else {
                            // rememberCrossfadeState never builds BeforeExplanation for
                            // CardsExplanation without a fail reason, so that case reaches the
                            // empty else.
                            when {
                                conversationState == ConversationState.WaitQuestion -> {
                                    // 正在拟定问题
                                    DraftingQuestion()
                                }
                                conversationState is ConversationState.WaitConfirm -> {
                                    ConfirmingQuestionContent(
                                        state = conversationState,
                                        onContinue = divinationViewModel::startPatternDraw,
                                        onDecline = divinationViewModel::resetState,
                                    )
                                }
                                // The first QuestionAnalysis message is used if there are several.
                                // Before one arrives, a placeholder with an empty first field and
                                // the current question stands in.
                                conversationState is ConversationState.Analysis -> {
                                    // 问题解析 + Pattern 卡片
                                    AnalysisPatternScreen(
                                        startDrawCardHelper,
                                        conversationState.patternData.size,
                                        messages.filterIsInstance<QuestionAnalysis>().firstOrNull()
                                            ?: QuestionAnalysis(
                                                "",
                                                conversationState.question,
                                            ),
                                    )
                                }
                                // Decided states keep showing the explanation loader until
                                // rememberCrossfadeState switches the target to Explanation.
                                conversationState is ConversationState.CardsDecided -> {
                                    Loading(loadingTarget = ReadingStep.Explanation)
                                }
                                conversationState is ConversationState.PhotoTarot -> {
                                    Loading(loadingTarget = ReadingStep.Explanation)
                                }
                                else -> {}
                            }
                        }
                    }
                }

                is DivinationState.Explanation -> {
                    // Reads the live view model state, not params, so it can differ from the state
                    // that chose this branch.
                    val conversationState = divinationViewModel.state

                    val latestExplanation =
                        divinationViewModel.messageList2.filterIsInstance<CardExplanation>().let {
                            // With messages [A finished, B unfinished], CardsExplanation shows A,
                            // the first finished one, and any other state shows B, the last one
                            // whatever its finished flag.
                            val explaining = it.firstOrNull { m -> m.finished }
                            val hasExplanation = explaining != null

                            if (conversationState is ConversationState.CardsExplanation) {
                                return@let if (hasExplanation) explaining else null
                            } else {
                                return@let it.lastOrNull()
                            }
                        }

                    // preState is CardsExplanation's prev or the decided state itself; with no
                    // explanation chosen the card gets empty text.
                    ReadingCard(
                        state = params.preState,
                        text = latestExplanation?.text.orEmpty(),
                    )
                }

                else -> {}
            }
        }
    }
}

@Composable
private fun rememberCrossfadeState(): State<DivinationState> {
    val divinationViewModel = koinViewModel<DivinationViewModel>()
    // The copy serves as a remember key that is compared by content, so a changed message list
    // rebuilds the derived state.
    val messageList = divinationViewModel.messageList2.toList()

    val state = divinationViewModel.state
    val isLoading = divinationViewModel.isLoading

    // When state, loading, message contents or fail reason differ by equals from the last
    // composition, a fresh derivedStateOf replaces the old one.
    return remember(
        state,
        isLoading,
        messageList,
        divinationViewModel.failReason,
    ) {
        derivedStateOf {
            val state = divinationViewModel.state
            val failedReason = divinationViewModel.failReason

            // A non-null fail reason blocks both explanation paths, so failures always render
            // through BeforeExplanation.
            if (failedReason == null && state is ConversationState.CardsExplanation) {
                return@derivedStateOf DivinationState.Explanation(state.prev)
            }
            // A decided state counts as an explanation only once at least one CardExplanation
            // message exists.
            if (failedReason == null && state is ConversationState.DecidedState &&
                divinationViewModel.messageList2.any { it is CardExplanation }
            ) {
                return@derivedStateOf DivinationState.Explanation(state)
            }

            // Every other case, failures included, carries its own copy of the messages so later
            // list changes don't alter this value.
            return@derivedStateOf DivinationState.BeforeExplanation(
                state,
                divinationViewModel.messageList2.toList(),
                divinationViewModel.isLoading,
                failedReason,
            )
        }
    }
}
