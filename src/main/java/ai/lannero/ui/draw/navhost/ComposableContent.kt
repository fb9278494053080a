/*
 * Renders CardPatternScreen as navigation destination content, reading all screen data from
 * DrawCardViewModel on each composition and turning screen events into navController calls.
 * Popping a card and aborting open alert routes. Continuing first syncs tip visibility, then
 * navigates only when nextRoute returns a route. The exit callback is passed through unchanged.
 */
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

@OptIn(ExperimentalSharedTransitionApi::class)
internal class ComposableContent(
    private val vm: DrawCardViewModel,
    private val tarotRoleId: String,
    private val sharedScope: SharedTransitionScope,
    private val onExit: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Each call reads vm afresh, so limit always equals the current pattern count. toList copies
     * getChoices into a new list for the screen.
     */
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) = CardPatternScreen(
        snackbarHostState = vm.snackbarState,
        tarotRoleId = tarotRoleId,
        choices = vm.getChoices.toList(),
        name = vm.patternName,
        desc = vm.patternDescription,
        patterns = vm.patterns,
        limit = vm.patterns.size,
        sharedTransitionScope = sharedScope,
        animatedContentScope = scope,
        title = {
            DivinationProgressIndicator(
                state = ConversationState.WaitQuestion,
                drawCardPercent = vm.progress,
            )
        },
        onPopCard = {
            Logging.logger("Quin.CardPatternScreen").info("pop card")
            navController.navigate(DrawCardPopupCardAlert)
        },
        onAbort = { navController.navigate(DrawCardExitAlert) },
        onContinue = {
            vm.syncTipsVisible()
            vm.nextRoute()?.let { navController.navigate(it) }
        },
        onExit = onExit,
        onOfflineDraw = if (vm.getChoices.isEmpty()) {
            { navController.navigate(PhotoActionRoute) }
        } else {
            // Offline drawing is offered only while getChoices is empty. After any choice exists,
            // null is passed, so the screen receives no such callback.
            null
        },
    )
}
