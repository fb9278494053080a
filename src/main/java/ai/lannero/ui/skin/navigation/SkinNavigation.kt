/*
 * Builds the nested navigation graph for the tarot skin flow, with the mall screen as its start
 * and a detail, a card-back setup and an all-cards screen beside it. The mall and detail
 * destinations both get their SkinViewModel through getOrSkinViewModel, and they read its loading
 * and purchased state. When the mall opens with a skin identifier, it can forward straight to that
 * skin's detail. After a purchase, detail replaces the whole graph with a new mall route marked as
 * purchased, which opens it at index 1 and stops it forwarding again.
 */
package ai.lannero.ui.skin.navigation

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.skin.SkinViewModel
import ai.lannero.ui.skin.cards.AllCardScreen
import ai.lannero.ui.skin.cards.ClassicCardBackScreen
import ai.lannero.ui.skin.detail.SkinDetailScreen
import ai.lannero.ui.skin.mall.TarotCardSkinMallScreen
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import net.fenbevo.donut.common.exts.findActivity
import skin.SkinPurchaseState

fun NavGraphBuilder.skinGraph(navController: NavController) {
    navigation<SkinNavigationRoute.SkinGraphEntryRoute>(
        startDestination = SkinNavigationRoute.SkinMallRoute()
    ) {
        composable<SkinNavigationRoute.SkinMallRoute> { navBackstackEntry ->
            val viewModel: SkinViewModel = getOrSkinViewModel(navController, navBackstackEntry)

            val state by viewModel.getUiState().collectAsStateWithLifecycle()
            val context = LocalContext.current

            // Keyed on the view model, so this runs once per instance. If findActivity() yields
            // null, onActivityReady is skipped.
            LaunchedEffect(viewModel) {
                context.findActivity()?.let { activity ->
                    viewModel.onActivityReady(activity)
                }
            }

            val route = navBackstackEntry.toRoute<SkinNavigationRoute.SkinMallRoute>()
            // This is null when the route carries no identifier or findSkin finds no match. In
            // either case the mall starts on Classic.
            val skin = route.tarotSkinIdentify?.let { viewModel.findSkin(it) }

            TarotCardSkinMallScreen(
                defaultIndex = if (route.isPurchased) 1 else 0,
                initSkinId = skin?.identify ?: TarotSkinIdentify.Classic,
                state = state,
                onViewDetail = { skinIdentify ->
                    navController.navigate(SkinNavigationRoute.SkinDetailRoute(tarotSkinIdentify = skinIdentify))
                },
                onViewAllCards = { skinIdentify ->
                    navController.navigate(SkinNavigationRoute.AllCardBySkinRoute(tarotSkinIdentify = skinIdentify))
                },
                onChangeCardBack = {
                    navController.navigate(SkinNavigationRoute.SetupCardBackRoute)
                },
                onBack = { navController.popBackStack() },
            )

            // Keys on the skin and the loading flag, so the effect reruns when either changes.
            LaunchedEffect(skin, viewModel.getLoadingState()) {
                if (skin == null) {
                    return@LaunchedEffect
                }

                // No forwarding happens while loading is reported or after a purchase. Calling
                // startLoading() before navigate is what lets this guard stop a later rerun, such
                // as on return from detail, from opening detail again.
                if (viewModel.getLoadingState() || route.isPurchased) {
                    return@LaunchedEffect
                }

                viewModel.startLoading()
                navController.navigate(SkinNavigationRoute.SkinDetailRoute(tarotSkinIdentify = skin.identify))
            }
        }
        composable<SkinNavigationRoute.SkinDetailRoute> { navBackstackEntry ->
            val viewModel: SkinViewModel = getOrSkinViewModel(navController, navBackstackEntry)

            val route = navBackstackEntry.toRoute<SkinNavigationRoute.SkinDetailRoute>()

            val skinProduct = viewModel.findSkin(route.tarotSkinIdentify)
            // Classic is handled like an unknown identifier, so it never gets a detail screen.
            val skin = if (skinProduct == null || skinProduct.identify == TarotSkinIdentify.Classic) {
                null
            } else {
                skinProduct
            }

            if (skin == null) {
                LaunchedEffect(navBackstackEntry) {
                    // The pop happens only while this entry is still on top. A late effect
                    // therefore cannot pop some other screen.
                    if (navController.currentBackStackEntry == navBackstackEntry) {
                        navController.popBackStack()
                    }
                }
                // Nothing is drawn for this entry while it waits to be popped.
                return@composable
            }

            // This drives the success tips. Both toUse and onCancel clear it through
            // clearPurchased().
            val isPurchased = viewModel.getPurchasedState()

            SkinDetailScreen(
                waitPurchaseSkin = SkinPurchaseState(skin.skinType, skin.isPurchased, skin.product),
                showPurchasedSuccessTips = isPurchased,
                onPurchase = { viewModel.purchaseSkin(skin.product) },
                toUse = {
                    viewModel.clearPurchased()
                    navController.navigate(
                        SkinNavigationRoute.SkinMallRoute(
                            isPurchased = true,
                            tarotSkinIdentify = skin.identify
                        )
                    ) {
                        // Inclusive removal takes out the graph entry and every skin screen above
                        // it. The new mall becomes the flow's only entry, so back leaves the flow.
                        popUpTo(SkinNavigationRoute.SkinGraphEntryRoute) { inclusive = true }
                    }
                },
                onCancel = { viewModel.clearPurchased() },
                onBack = { navController.popBackStack() },
            )
        }
        // This destination uses no view model; its one action is going back.
        composable<SkinNavigationRoute.SetupCardBackRoute> { navBackStackEntry ->
            ClassicCardBackScreen(
                onNavigationIconClick = {
                    navController.popBackStack()
                },
            )
        }
        // The skin identifier goes from the route to the screen unchanged.
        composable<SkinNavigationRoute.AllCardBySkinRoute> { navBackstackEntry ->
            val route = navBackstackEntry.toRoute<SkinNavigationRoute.AllCardBySkinRoute>()

            AllCardScreen(
                skinIdentify = route.tarotSkinIdentify,
                onBack = {
                    navController.popBackStack()
                }
            )
        }
    }
}
