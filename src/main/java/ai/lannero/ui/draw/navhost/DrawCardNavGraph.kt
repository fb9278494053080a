/*
 * Builds the navigation graph for the card-draw flow: the class is a function over
 * NavGraphBuilder, so it can be handed to a NavHost as its graph builder, and invoke registers a
 * page or dialog destination for each route type. Every destination shares the same navController
 * for moving between routes, and most also share the draw view model. Routes carrying a
 * List<TarotCardChoice> each repeat the same typeMap so that list can travel inside the route. The
 * camera route shows nothing and only forwards its cards to the photo pattern route.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.draw.photo.pattern.PhotoPatternScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.toRoute
import androidx.navigation.NavHostController
import kotlin.reflect.typeOf
import tech.cylato.api.TarotCardChoice

/**
 * 抽卡流程的 NavHost 导航图：注册各路由对应的页面与弹窗。
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class DrawCardNavGraph(
    private val vm: DrawCardViewModel,
    private val tarotRoleId: String,
    private val sharedTransitionLayout: SharedTransitionScope,
    private val onExit: () -> Unit,
    private val navController: NavHostController,
    private val divinationVm: DivinationViewModel,
    private val onExitConversation: () -> Unit,
) : Function1<NavGraphBuilder, Unit> {
    /**
     * Each content holder is built once per call and captured by its destination lambda, so every
     * back stack entry of a route reuses the same holder.
     */
    override fun invoke(p1: NavGraphBuilder) {
        val graphBuilder = p1
        val content = ComposableContent(
            vm = vm,
            tarotRoleId = tarotRoleId,
            sharedScope = sharedTransitionLayout,
            onExit = onExit,
            navController = navController,
        )
        // The content lambda runs with AnimatedContentScope as receiver, and both that scope and
        // the back stack entry are passed through to the holder.
        graphBuilder.composable<CardPatternRoute>(
            content = { content(this, it) },
        )

        val shuffleCardContent = DrawCardComposableLambda(
            tarotRoleId = tarotRoleId,
            vm = vm,
            onExit = onExit,
            navController = navController,
        )
        graphBuilder.composable<ShuffleCardRoute>(
            content = { shuffleCardContent.drawCardComposable(this, it) },
        )

        val drawCardContent = CardPatternComposableLambda(
            vm = vm,
            navController = navController,
            sharedTransitionScope = sharedTransitionLayout,
            tarotRoleId = tarotRoleId,
            onExit = onExit,
        )
        graphBuilder.composable<DrawCardRoute>(
            content = { drawCardContent.cardPatternComposable(this, it) },
        )

        val photoActionContent = DrawCardPatternComposable(
            navController = navController,
            vm = vm,
        )
        // As a dialog destination, PhotoActionRoute appears over the current page instead of
        // replacing it.
        graphBuilder.dialog<PhotoActionRoute>(
            content = { photoActionContent.drawPatternContent(it) },
        )

        // No camera here (CameraX is not in the build): the camera route hands the cards chosen so
        // far straight to the photo pattern screen, whose gallery picker adds the photographed cards.
        val cameraPreviewContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
            val route = entry.toRoute<CameraPreviewRoute>()
            LaunchedEffect(route) {
                // Keying LaunchedEffect on the decoded route makes the redirect fire once for that
                // route value rather than on every recomposition.
                navController.navigate(TarotCardPatternRoute(route.selectedTarotCards)) {
                    // Removing the camera route, inclusive, keeps a back press on the pattern
                    // screen from returning here, where the effect would forward straight back
                    // again.
                    popUpTo<CameraPreviewRoute> { inclusive = true }
                }
            }
        }
        // Navigation cannot encode a List<TarotCardChoice> argument by default, so this typeMap
        // entry lets toRoute decode selectedTarotCards. Any route that carries the list needs the
        // same entry.
        graphBuilder.composable<CameraPreviewRoute>(
            typeMap = mapOf(
                typeOf<List<TarotCardChoice>>() to
                    tarotCardChoiceListNavType,
            ),
            content = cameraPreviewContent,
        )

        val tarotCardDeckContent = TarotDeckRouteComposable(
            navController = navController,
        )

        // The deck route carries the same card list, so it needs the same mapping to decode it.
        graphBuilder.composable<TarotCardDeckRoute>(
            typeMap = mapOf(
                typeOf<List<TarotCardChoice>>() to
                    tarotCardChoiceListNavType,
            ),
            content = { tarotCardDeckContent.drawTarotDeckScreen(this, it) },
        )

        val drawCardPatternPickerContent = PatternPickerComposable(
            onExit = onExit,
            vm = vm,
            navController = navController,
        )
        // EmptyCardPatternRoute has no arguments, so it needs no typeMap.
        graphBuilder.composable<EmptyCardPatternRoute>(
            content = { drawCardPatternPickerContent.drawPatternPicker(this, it) },
        )

        val patternChoiceContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
            { backStackEntry ->
                val routeInstance = backStackEntry.toRoute<TarotCardPatternRoute>()
                val internalPatterns = remember {
                    // Because remember has no keys here, vm.patterns is read once and kept for
                    // this entry's composition; later changes in the view model will not reach
                    // this screen while it stays composed.
                    vm.patterns
                }
                val deck = vm.getDeck
                val selectedCards = routeInstance.selectedTarotCards
                val selectedDeckNavigation = SelectedDeckNavigation(navController)
                val selectedCameraNavigation = SelectedCameraNavigation(navController)
                PhotoPatternScreen(
                    initialSelectedCards = selectedCards,
                    entryType = deck,
                    patterns = internalPatterns,
                    onAddNewCard = selectedDeckNavigation::navigateToDeck,
                    onCapture = selectedCameraNavigation::navigateToCameraPreview,
                    onCompleted = { patterns ->
                        vm.finishDraw(patterns)
                    },
                    onPopup = ComposableBackStackReference(navController)::popBackStack,
                )
            }
        // This is where the camera redirect lands, and cards come here from other routes too; the
        // screen starts from the list decoded from the route.
        graphBuilder.composable<TarotCardPatternRoute>(
            typeMap = mapOf(
                typeOf<List<TarotCardChoice>>() to
                    tarotCardChoiceListNavType,
            ),
            content = patternChoiceContent,
        )

        // Both buttons pop the alert; only confirm ("Leave") also ends the draw through vm.abortDraw().
        val exitAlertContent: @Composable (NavBackStackEntry) -> Unit = { _ ->
            showConfirmDialog(
                title = stringResource(ConversationResourceIds.drawExitAlertTitle),
                content = DrawCardNavHostSingletons.exitAlertContent,
                confirmText = stringResource(ConversationResourceIds.drawExitAlertConfirm),
                onConfirm = {
                    navController.popBackStack()
                    vm.abortDraw()
                },
                onDismiss = {
                    navController.popBackStack()
                },
            )
        }
        // The exit alert is a dialog destination, so popBackStack in either button removes only
        // the alert and leaves the page beneath it in place.
        graphBuilder.dialog<DrawCardExitAlert>(
            content = exitAlertContent,
        )

        val popupCardAlertContent = DrawContentLambda(
            navController = navController,
            vm = vm,
        )
        // The popup card alert shares vm and navController with the pages, so its actions can
        // change draw state and navigate.
        graphBuilder.dialog<DrawCardPopupCardAlert>(
            content = { popupCardAlertContent.drawContent(it) },
        )

        val divinationGraphContent = DivinationContentLambda(
            navController = navController,
            divinationVm = divinationVm,
            vm = vm,
            onExitConversation = onExitConversation,
        )
        // This dialog is the only destination given divinationVm and onExitConversation, so
        // leaving the whole conversation is handled here and not in the draw exit alert.
        graphBuilder.dialog<ExitConversationAlert>(
            content = { divinationGraphContent.divinationContent(it) },
        )
    }

}
