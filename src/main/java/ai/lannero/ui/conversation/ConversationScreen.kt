package ai.lannero.ui.conversation

import ai.lannero.ui.conversation.chat.ChatLayer
import ai.lannero.ui.conversation.dialogue.DialogueLayer
import ai.lannero.ui.divination.DivinationLayer
import ai.lannero.ui.divination.OverviewLayer
import ai.lannero.ui.feedback.FeedbackDialog
import ai.lannero.ui.feedback.FeedbackUiState
import ai.lannero.ui.navigation.BackAppBar
import ai.lannero.ui.navigation.MainActions
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.koin.androidx.compose.koinViewModel

/**
 * The divination conversation. While the composer is enabled the reading runs as layers (drafting,
 * confirming, analysis and the reading card, then the overview); once it is off (a refused
 * question, or a follow-up chat) the whole dialogue is shown. The input bar shows whenever the
 * view model can take an answer.
 */
@Composable
fun ConversationScreen(
    drawController: DivinationDrawController,
    onOpenDrawer: () -> Unit = {},
    onNewConversation: () -> Unit = {},
) {
    val vm: DivinationViewModel = koinViewModel()
    var input by remember { mutableStateOf(TextFieldValue(vm.inputText)) }
    // The view model puts text back into the input, e.g. the suggested wording of a refused question.
    LaunchedEffect(vm.inputText) {
        if (vm.inputText != input.text) input = TextFieldValue(vm.inputText, TextRange(vm.inputText.length))
    }
    Scaffold(
        topBar = {
            BackAppBar(
                title = ConversationComposables.topBarLambda,
                actions = { MainActions(onExit = onOpenDrawer) },
                onNavigationIconClick = onOpenDrawer,
            )
        },
        bottomBar = {
            if (vm.canRequestAnswer()) {
                ChatLayer(
                    modifier = Modifier.navigationBarsPadding().imePadding(),
                    startDrawCardHelper = drawController,
                    text = input,
                    onValueChanged = {
                        input = it
                        vm.inputText = it.text
                    },
                    onSend = { vm.sendMessage(it) },
                )
            }
        },
    ) { padding ->
        // Nothing is shown while a stored conversation is being restored.
        if (vm.isGenerating) return@Scaffold
        when {
            !vm.isComposerEnabled -> DialogueLayer(Modifier.padding(padding), drawController)
            vm.isChatting() && !vm.showReadingCard -> OverviewLayer(Modifier.fillMaxSize(), padding)
            else -> Box(Modifier.fillMaxSize()) { DivinationLayer(padding, drawController) }
        }
    }
    // Feedback is asked once per reading, after the reading card is left, unless it was given before.
    val readingLeft = vm.isChatting() && !vm.isLoading && (!vm.showReadingCard || !vm.isComposerEnabled)
    LaunchedEffect(readingLeft) {
        if (readingLeft && !vm.isAlternative && vm.feedbackState == FeedbackUiState.NONE) {
            vm.feedbackState = FeedbackUiState.SHOWN
        }
    }
    FeedbackDialog(
        isVisible = vm.feedbackState == FeedbackUiState.SHOWN,
        onClose = { vm.feedbackState = FeedbackUiState.DONE },
        onSubmit = vm::submitFeedback,
    )
}
