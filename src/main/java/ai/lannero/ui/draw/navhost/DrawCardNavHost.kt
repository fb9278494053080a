/*
 * Sets up the card-drawing navigation host. DrawCardNavHost creates one NavHostController, starts
 * the rating snackbar effect and fetches both view models from Koin. It then hosts a NavHost
 * inside SharedTransitionLayout, so all destinations share one transition scope. The graph comes
 * from DrawCardNavGraph, which receives the same controller, view models and exit callbacks, and
 * the host starts at vm.shuffleRoute. DrawCardDivinationProgressIndicator fixes the indicator
 * state to WaitQuestion and forwards the percentages.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.snackbars.SnackbarData
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.divination.DivinationProgressIndicator
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.material3.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import org.koin.androidx.compose.koinViewModel

@Composable
fun DrawCardDivinationProgressIndicator(
    modifier: Modifier = Modifier,
    drawCardPercent: Float? = null,
    readingPercent: Float? = null,
) =
    DivinationProgressIndicator(
        modifier = modifier,
        state = ConversationState.WaitQuestion,
        drawCardPercent = drawCardPercent,
        readingPercent = readingPercent,
    )

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun DrawCardNavHost(
    tarotRoleId: String,
    onExitConversation: () -> Unit,
) {
    val navController = rememberNavController()
    // remember keeps one exit lambda across recompositions. It captures the controller, which
    // rememberNavController also keeps across recompositions.
    val onExit = remember { { navController.navigate(ExitConversationAlert) } }

    SnackbarDispatchingEffects(tarotRoleId)

    // Within the same ViewModelStoreOwner, koinViewModel returns the same instance that
    // SnackbarDispatchingEffects obtains.
    val vm = koinViewModel<DrawCardViewModel>()
    val divinationVm = koinViewModel<DivinationViewModel>()

    // 为导航图内的页面提供共享元素过渡的作用域
    SharedTransitionLayout {
        // startDestination is read during composition. The graph receives the same navController,
        // so destination callbacks navigate within this host.
        NavHost(
            navController = navController,
            startDestination = vm.shuffleRoute,
            builder =
                DrawCardNavGraph(
                    vm = vm,
                    tarotRoleId = tarotRoleId,
                    sharedTransitionLayout = this@SharedTransitionLayout,
                    onExit = onExit,
                    navController = navController,
                    divinationVm = divinationVm,
                    onExitConversation = onExitConversation,
                ),
        )
    }
}

@Composable
fun SnackbarDispatchingEffects(tarotRoleId: String) {
    val vm = koinViewModel<DrawCardViewModel>()
    // stringResource needs a composition, so the message is resolved here rather than inside the
    // effect.
    val message = stringResource(ConversationResourceIds.snackbarMessage)
    val snackbar =
        SnackbarData(
            message = message,
            tarotRoleId = tarotRoleId,
            withDismissAction = true,
            duration = SnackbarDuration.Short,
        )
    // Keyed on isShowingRating, the block reruns only on first composition and when the flag
    // changes, cancelling any earlier run. The snackbar is shown only when the flag is true.
    LaunchedEffect(vm.isShowingRating) {
        if (vm.isShowingRating) vm.snackbarState.showSnackbar(snackbar)
    }
}
