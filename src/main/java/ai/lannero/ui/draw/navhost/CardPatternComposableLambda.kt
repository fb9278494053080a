/*
 * Renders the card pattern screen of a draw by wiring DrawingCardScreen's callbacks to the shared
 * DrawCardViewModel and the NavHostController. The screen shows vm.progress in its progress
 * indicator, asks the view model for random cards and dismisses tips through it. Confirming a card
 * records it with addChoice before navigating to CardPatternRoute, and the popup action pops the
 * back stack. The body runs inside the given SharedTransitionScope, together with the supplied
 * AnimatedContentScope, so the screen can take part in shared-element transitions.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@OptIn(ExperimentalSharedTransitionApi::class)
class CardPatternComposableLambda(
    val vm: DrawCardViewModel,
    val navController: NavHostController,
    val sharedTransitionScope: SharedTransitionScope,
    val tarotRoleId: String,
    val onExit: () -> Unit,
) {
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    fun cardPatternComposable(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The remember has no keys, so vm.patternName is read only on the first composition of
        // this call. cardName keeps that value while the screen stays composed, even if the view
        // model's name changes later.
        val patternName = remember { vm.patternName }
        // Unlike patternName, tipsVisible is read again on every recomposition.
        val tipsVisible = vm.isTipsVisible
        with(sharedTransitionScope) {
        DrawingCardScreen(
            animatedContentScope = animatedScope,
            progressIndicator = { DrawCardDivinationProgressIndicator(drawCardPercent = vm.progress) },
            tarotRoleId = tarotRoleId,
            isTipsVisible = tipsVisible,
            onTipsDismiss = vm::dismissTips,
            randomNewCard = { vm.randomChoice() },
            onPopup = { navController.popBackStack() },
            onConfirm = { cardChoice ->
                vm.addChoice(cardChoice)
                navController.navigate(CardPatternRoute) {
                    // With launchSingleTop, a confirm made while CardPatternRoute is already on
                    // top reuses that entry instead of pushing a duplicate.
                    launchSingleTop = true
                }
            },
            onExit = onExit,
            // The photo action is only offered before any card was chosen
            onOfflineDraw =
                if (vm.getChoices.isEmpty()) {
                    {
                        navController.navigate(PhotoActionRoute)
                    }
                } else {
                    null
                },
            cardName = patternName,
        )
        }
    }
}
