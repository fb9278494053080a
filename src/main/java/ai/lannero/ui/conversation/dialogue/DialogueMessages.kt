/*
 * Renders a tarot chat as one scrolling lazy column: an optional role header, one row per dialogue
 * message, then confirmation, chat-ending, loading and error rows in that order. Each message type
 * maps to its own card, and assistant replies and card explanations share a text-to-speech view
 * model for read-aloud. The list state is created here and shared with
 * ScrollToBottomWhenContinueChat, which scrolls to the end once a chat is continued.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.chat.TarotMasterHeaderContent
import ai.lannero.ui.conversation.chat.PhotoTarotHeaderContent
import ai.lannero.ui.conversation.tts.TtsViewModel
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.reading.model.TarotRole

@Composable
fun Dialogue(
  modifier: Modifier = Modifier,
  error: FailReason? = null,
  photoTarot: PhotoTarotCard?,
  isShowTarotRoleHeader: Boolean,
  isShowTarotRoleGreeting: Boolean,
  role: TarotRole,
  isLoading: Boolean = false,
  needConfirming: Boolean = false,
  onConfirm: () -> Unit = {},
  onDiscard: () -> Unit = {},
  canDrawCard: Boolean = false,
  drawCardCount: Int,
  onStartDrawCards: () -> Unit = {},
  openAlternativePattern: () -> Unit = {},
  isShowChatEndingActions: Boolean = false,
  isChatClosed: Boolean = false,
  isContinueChat: Boolean = false,
  onContinueChat: () -> Unit = {},
  onShare: () -> Unit = {},
  messages: List<DialogueMessage>,
) {
  // One list state drives both the auto-scroll below and the continue-chat scroll, so they act on
  // the same position.
  val scrollState = rememberLazyListState()
  // Keyed on the message count, so the scroll runs again each time a message is added or removed,
  // but not when a message's text changes in place.
  LaunchedEffect(messages.size) {
    scrollState.animateScrollToItem(scrollState.layoutInfo.totalItemsCount)
  }

  val ttsViewModel: TtsViewModel = koinViewModel()
  // Silence the AI voice if the user navigates away from this chat mid-read.
  DisposableEffect(ttsViewModel) {
    onDispose { ttsViewModel.stopPlayback() }
  }

  LazyColumn(
    modifier = modifier.fillMaxSize().clipScrollableContainer(Orientation.Vertical),
    state = scrollState,
    contentPadding = PaddingValues(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 48.dp),
    reverseLayout = false,
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    // When shown, the header is the first item, so every message row sits one position after its
    // message index.
    if (isShowTarotRoleHeader) {
      item {
        // A photo card takes priority over the plain role header, and the greeting flag is
        // inverted into isHeader.
        if (photoTarot != null) {
          PhotoTarotHeaderContent(role = role, photoTarot = photoTarot)
        } else {
          TarotMasterHeaderContent(
            isHeader = isShowTarotRoleGreeting.not(),
            role = role,
          )
        }
      }
    }
    // An Int's hashCode is its own value, so each key is just the row's position, not the
    // message's identity.
    items(
      count = messages.size,
      key = { index -> index.hashCode() }
    ) { index ->
      val message = messages[index]
      // The last message is still incomplete while loading.
      val isLastAiMessageAndStillThinking =
        index == messages.size - 1 && isLoading
      // User messages are aligned to the end (right in left-to-right layouts) and every other type
      // to the start.
      Box(
        modifier = Modifier.fillMaxWidth().animateItem(),
        contentAlignment = if (message is DialogueMessage.UserMessage) Alignment.CenterEnd else Alignment.CenterStart,
      ) {
        when (message) {
          is DialogueMessage.UserMessage -> {
            UserMessageCard(text = message.text)
          }

          is DialogueMessage.QuestionDescription -> {
            QuinQuestionDescription(role = role, data = message)
          }

          is DialogueMessage.QuestionAnalysis -> {
            QuinQuestionAnalysis(
              data = message,
              canDraw = canDrawCard,
              drawCardCount = drawCardCount,
              onStartChoose = onStartDrawCards,
              openAlternativePattern = openAlternativePattern,
            )
          }

          is DialogueMessage.CardChoices -> {
            QuinCardChoices(
              data = message,
            )
          }

          is DialogueMessage.CardExplanation -> {
            // Card explanations render exactly like assistant replies, with per-message read state
            // and speech voiced by the role's id.
            QuinAssistantMessage(
              modifier = Modifier.fillMaxWidth(),
              role = role,
              text = message.text,
              actionVisible = !isLastAiMessageAndStillThinking,
              readState = ttsViewModel.getReadStateFor(message),
              onReadAloud = { ttsViewModel.speak(message, role.id) },
              onStop = { ttsViewModel.stopPlayback() },
            )
          }

          is DialogueMessage.AssistantMessage -> {
            QuinAssistantMessage(
              modifier = Modifier.fillMaxWidth(),
              role = role,
              text = message.text,
              actionVisible = !isLastAiMessageAndStillThinking,
              readState = ttsViewModel.getReadStateFor(message),
              onReadAloud = { ttsViewModel.speak(message, role.id) },
              onStop = { ttsViewModel.stopPlayback() },
            )
          }

          else -> {}
        }
      }
    }

    // The trailing rows come after all messages in a fixed order: confirm, ending actions,
    // loading, error.
    if (needConfirming) {
      item {
        ConfirmQuestionSlice(
          onConfirm = onConfirm,
          onDiscard = onDiscard
        )
      }
    }

    if (isShowChatEndingActions) {
      item {
        ContinuationChatSlice(isChatClosed, onContinueChat, onShare)
      }
    }

    // The loading row is always added and only its visibility changes, so the list's item count
    // includes it even when idle.
    item {
      LoadingIndicator(visible = isLoading)
    }

    error?.let {
      item {
        DialogueFailCard(error)
      }
    }
  }

  // Runs after the list is declared so it reads the same state this composition laid out.
  ScrollToBottomWhenContinueChat(isContinueChat, scrollState)
}

/**
 * Scrolls to the last item once, shortly after the chat is continued.
 */
@Composable
fun ScrollToBottomWhenContinueChat(isContinueChat: Boolean, scrollState: LazyListState) {
  // Remembered across recompositions, this flag limits the continue-chat scroll to once while the
  // composable stays in the composition.
  var scrolled by remember { mutableStateOf(false) }

  // isScrollInProgress is a key, so starting or ending a user scroll restarts the effect and
  // cancels any pending delay. The 800 ms wait lets new rows lay out first, and the scroll is
  // skipped while the user is scrolling.
  LaunchedEffect(isContinueChat, scrollState.isScrollInProgress, scrollState, scrolled) {
    delay(800)
    if (scrolled) return@LaunchedEffect
    if (scrollState.isScrollInProgress) return@LaunchedEffect
    if (isContinueChat) {
      // The target is the last laid-out item. The offset comes from the last visible item, or 0
      // when nothing is visible.
      scrollState.scrollToItem(
        index = scrollState.layoutInfo.totalItemsCount - 1,
        scrollOffset = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.offset ?: 0
      )
      // Changing scrolled also restarts the effect, and that rerun returns at the flag check after
      // the delay.
      scrolled = true
    }
  }
}
