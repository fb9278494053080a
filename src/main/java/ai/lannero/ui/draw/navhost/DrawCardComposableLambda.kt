/*
 * Renders the shuffle step of a draw with ShuffleCard. Its top bar shows vm.progress, aborts the
 * draw through the view model when the navigation icon is tapped, and forwards exit to onExit.
 * When shuffling finishes, onNext moves on to DrawCardRoute. The role id, view model, exit
 * callback and controller all come from the constructor and are used only inside the composable.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.components.drawing.ShuffleCard
import ai.lannero.ui.draw.DrawCardAppBar
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DrawCardComposableLambda(
    val tarotRoleId: String,
    val vm: DrawCardViewModel,
    val onExit: () -> Unit,
    val navController: NavHostController,
) {
    @Composable
    fun drawCardComposable(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // onNext marks the view model ready before navigating, so DrawCardRoute is entered with
        // the ready state already set.
        ShuffleCard(
            topBar = {
                DrawCardAppBar(
                    onNavigationIconClick = vm::abortDraw,
                    title = { DrawCardDivinationProgressIndicator(drawCardPercent = vm.progress) },
                    onExit = onExit,
                    // The photo action is only offered before any card was chosen
                    onSwitchOnlineOrOfflineDraw =
                        if (vm.getChoices.isEmpty()) {
                            {
                                navController.navigate(PhotoActionRoute)
                            }
                        } else {
                            null
                        },
                )
            },
            tarotRoleId = tarotRoleId,
            onNext = {
                vm.markReady()
                navController.navigate(DrawCardRoute) {
                    // If onNext fires again while DrawCardRoute is already on top, launchSingleTop
                    // reuses that entry instead of stacking a second one.
                    launchSingleTop = true
                }
            },
        )
    }
}
