/*
 * Reads reading and chat state from two Koin-provided view models and hands it, with click
 * callbacks, to Dialogue. Each callback forwards to the divination view model, except card
 * drawing, which goes to the caller's controller. Sharing logs the view model's result and opens
 * ShareActivity.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.countCards
import ai.lannero.ui.conversation.chat.ChatSource
import ai.lannero.ui.conversation.chat.SuggestedQuestionsViewModel
import ai.lannero.ui.share.ShareActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.ReadingTopic

/**
 * Used only to log shared divination results.
 */
private val logger = Logging.getLogger("DialogueLayer")

@Composable
fun DialogueLayer(
    modifier: Modifier = Modifier,
    startDrawCardHelper: DivinationDrawController,
) {
    // koinViewModel returns the instance scoped to the nearest ViewModelStoreOwner, so other
    // composables under that owner see the same state.
    val viewModel: DivinationViewModel = koinViewModel()
    // Read during composition because LocalContext cannot be accessed from inside the later share
    // callback.
    val context = LocalContext.current
    val suggestedViewModel: SuggestedQuestionsViewModel = koinViewModel()

    val reason = viewModel.failReason
    val card = viewModel.photoTarotCard
    val canContinueDivination = viewModel.canContinue()
    // Only a chat opened from the general category counts here
    val isGeneralCategory = when (val source = suggestedViewModel.source) {
        is ChatSource.FromCategory -> source.category == ReadingTopic.GENERAL
        else -> false
    }
    val readingRole = viewModel.role
    val drawLoading = viewModel.isLoading
    val drawCompleted = viewModel.isCardsDrawn()
    val canDrawPattern = viewModel.canSubmitPattern()
    val drawnCount = countCards(viewModel.state)
    val canShowFollowUp = viewModel.canShowFollowUp()
    val isExpired = viewModel.isCardsExpired()
    val canFollowUp = viewModel.canFollowUp
    val messages = viewModel.messageList2

    // Arguments are positional, so their order must match Dialogue's parameters; swapping adjacent
    // Booleans such as canShowFollowUp and isExpired would still compile.
    Dialogue(
        modifier,
        reason, card,
        canContinueDivination,
        isGeneralCategory,
        readingRole, drawLoading, drawCompleted,
        {
            viewModel.startPatternDraw()
        },
        {
            viewModel.resetState()
        },
        canDrawPattern, drawnCount,
        {
            startDrawCardHelper.startDrawing()
        }, {
            viewModel.showSheet()
        },
        canShowFollowUp, isExpired, canFollowUp,
        {
            viewModel.startFollowUp()
        },
        {
            // The callback's value is what ShareActivity receives.
            viewModel.shareDivination {
                logger.info("Share divination: $it")
                ShareActivity.start(context, it)
            }
        },
        messages,
    )
}
