/*
 * Shows the card-drawing navigation host as an animated sub-screen while DrawCardViewModel reports
 * drawing, and separately replays a draw that was interrupted. Both composables obtain
 * DivinationViewModel through koinViewModel. The host gets the current role's id, and exiting the
 * conversation is routed to onExit. The recovery effect hands the saved patterns and cards to the
 * draw controller.
 */
package ai.lannero.ui.draw

import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.DrawCardAnswer
import ai.lannero.ui.draw.navhost.DrawCardNavHost
import ai.lannero.ui.navigation.AnimatedSubScreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel

@Composable
fun DrawCardScreen(
    drawController: DivinationDrawController,
    onExit: () -> Unit,
) {
    val divinationViewModel: DivinationViewModel = koinViewModel<DivinationViewModel>()
    val drawCardViewModel: DrawCardViewModel = koinViewModel<DrawCardViewModel>()

    // The nav host is only shown while isDrawing is true.
    AnimatedSubScreen(drawCardViewModel.isDrawing) {
        DrawCardNavHost(
            tarotRoleId = divinationViewModel.role.id,
            onExitConversation = onExit,
        )
    }

    RecoverInterruptedDrawingEffect(drawController)
}

@Composable
fun RecoverInterruptedDrawingEffect(
    startDrawCardHelper: DivinationDrawController,
) {
    val divinationViewModel: DivinationViewModel = koinViewModel<DivinationViewModel>()

    // Keyed on interruptedCard, so it reruns whenever that value changes; when it is null, nothing
    // is submitted.
    LaunchedEffect(divinationViewModel.interruptedCard) {
        val (chatId, interruptedInfo) = divinationViewModel.interruptedCard
            ?: return@LaunchedEffect

        Logging.getLogger("DrawCardScreen")
            .info("Recovering interrupted drawing for chatId: $chatId, patterns: ${interruptedInfo.patterns}, cards: ${interruptedInfo.cards}")

        startDrawCardHelper.submitDrawAnswer(
            DrawCardAnswer(
                patterns = interruptedInfo.patterns,
                ans = interruptedInfo.cards,
            ),
            true,
        )
    }
}
