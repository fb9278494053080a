/*
 * Registers the photo tarot screens under one nested graph and moves between them with typed
 * routes. The list and choose destinations take their PhotoTarotViewModel from the root graph
 * entry, so the task state built on the list is still there when the choose screen opens. The
 * choose screen watches showDetail and navigates to whatever route consumeDetail hands out. The
 * detail and share pages rebuild their card from route arguments alone.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.navigation.ConversationNavigator
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.yourtarot.detail.PhotoTarotDetailScreen
import ai.lannero.ui.yourtarot.detail.ShareScreen
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import org.koin.androidx.compose.koinViewModel

/**
 * A null name or description in the route becomes an empty string, so the card always has text.
 */
private fun PhotoTarotNavigationRoute.PhotoTarotDetail.card() =
    PhotoTarotCard(taskId, imageKey, tarotCardName.orEmpty(), tarotCardDesc.orEmpty())

/**
 * Same mapping for the share route's arguments, so both pages show the same card.
 */
private fun PhotoTarotNavigationRoute.PhotoTarotShare.card() =
    PhotoTarotCard(taskId, imageKey, tarotCardName.orEmpty(), tarotCardDesc.orEmpty())

/**
 * Opens a task's detail with the task's chosen image, title and description.
 */
private fun PhotoTarotTaskInfo.detail() =
    PhotoTarotNavigationRoute.PhotoTarotDetail(taskId, chosenOutputImageKey, chosenTitle, chosenDescription)

/**
 * Photo tarot: the task list, choosing one of a task's cards, the card's page and its share page.
 * The list and the choice share one [PhotoTarotViewModel], kept on the graph's entry.
 */
fun NavGraphBuilder.addPhotoTarotDestinations(
    navController: NavHostController,
    conversationLauncher: ConversationNavigator,
    onBack: () -> Unit,
) {
    navigation<PhotoTarotNavigationRoute.PhotoTarotRoot>(startDestination = PhotoTarotNavigationRoute.PhotoTarot) {
        composable<PhotoTarotNavigationRoute.PhotoTarot> { entry ->
            val root = remember(entry) { navController.getBackStackEntry<PhotoTarotNavigationRoute.PhotoTarotRoot>() }
            val vm: PhotoTarotViewModel = koinViewModel(viewModelStoreOwner = root)
            // The choose screen opens only when buildTarotState returns a state for the tapped
            // task; on null the list stays.
            PhotoTarotScreen(
                onNavigationIconClick = onBack,
                onStartChoose = { if (vm.buildTarotState(it) != null) navController.navigate(PhotoTarotNavigationRoute.PhotoTarotChoose) },
                onPhotoTarotClick = { navController.navigate(it.detail()) },
            )
        }
        composable<PhotoTarotNavigationRoute.PhotoTarotChoose> { entry ->
            val root = remember(entry) { navController.getBackStackEntry<PhotoTarotNavigationRoute.PhotoTarotRoot>() }
            val vm: PhotoTarotViewModel = koinViewModel(viewModelStoreOwner = root)
            // Keyed on showDetail, so the effect runs again each time it changes. A null from
            // consumeDetail means there is nothing to open.
            LaunchedEffect(vm.showDetail) {
                vm.consumeDetail()?.let {
                    // Popping the choose screen inclusively puts the detail page in its place, so
                    // Back from the detail returns to the list.
                    navController.navigate(it) { popUpTo<PhotoTarotNavigationRoute.PhotoTarotChoose> { inclusive = true } }
                }
            }
            PhotoTarotChooseScreen(
                isLoading = vm.isLoading(),
                cards = vm.tarotState?.options.orEmpty(),
                onPhotoTarotChoose = vm::selectCard,
                onBack = { navController.popBackStack() },
            )
        }
        composable<PhotoTarotNavigationRoute.PhotoTarotDetail> { entry ->
            val route = entry.toRoute<PhotoTarotNavigationRoute.PhotoTarotDetail>()
            // The share route is built from this route's own arguments, so the share page shows
            // the same card.
            PhotoTarotDetailScreen(
                item = route.card(),
                onNavigationIconClick = { navController.popBackStack() },
                onStartChatting = { conversationLauncher.launchNewConversationWithPhotoTarot(route.card()) },
                onShareClick = {
                    navController.navigate(
                        PhotoTarotNavigationRoute.PhotoTarotShare(route.taskId, route.imageKey, route.tarotCardName, route.tarotCardDesc),
                    )
                },
            )
        }
        composable<PhotoTarotNavigationRoute.PhotoTarotShare> { entry ->
            ShareScreen(entry.toRoute<PhotoTarotNavigationRoute.PhotoTarotShare>().card()) { navController.popBackStack() }
        }
    }
}
