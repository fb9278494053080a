package ai.lannero.ui.draw.navhost

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.divination.DivinationProgressIndicator
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import net.fenbevo.donut.common.utils.Logging

/**
 * A destination's content written as a class that implements the composable content function type,
 * so it can be passed as a builder's content.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class ComposableContent(
    private val vm: DrawCardViewModel,
    private val tarotRoleId: String,
    private val sharedScope: SharedTransitionScope,
    private val onExit: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) = cardPatternScreen(
        snackbarState = vm.snackbarState,
        tarotRoleId = tarotRoleId,
        choices = vm.choices.toList(),
        patternName = vm.patternName,
        patternDescription = vm.patternDescription,
        patterns = vm.patterns,
        patternSize = vm.patterns.size,
        sharedScope = sharedScope,
        scope = scope,
        progressIndicator = {
            DivinationProgressIndicator(
                state = ConversationState.WaitQuestion,
                drawCardPercent = vm.progress,
            )
        },
        onPopCard = {
            Logging.logger("Quin.CardPatternScreen").info("pop card")
            navController.navigate(DrawCardPopupCardAlert)
        },
        onUndoCard = { navController.navigate(DrawCardExitAlert) },
        onConfirmPattern = {
            vm.restoreCanDraw()
            vm.nextRoute?.let { navController.navigate(it) }
        },
        onDiscardPattern = onExit,
        onPhotoAction = if (vm.choices.isEmpty()) {
            { navController.navigate(PhotoActionRoute) }
        } else {
            // The photo action is offered only while no card has been chosen; null hides it.
            null
        },
    )
}
