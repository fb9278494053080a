/*
 * Shows CardDeckScreen with the chosen cards and limit from TarotCardDeckRoute. Completing sends
 * the result to TarotCardPatternRoute and pops back to CardPatternRoute, which stays; the popup
 * callback only pops the back stack.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.navOptions
import ai.lannero.ui.draw.photo.deck.CardDeckScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import androidx.navigation.NavHostController

class TarotDeckRouteComposable(
    private val navController: NavHostController,
) {
    @Composable
    fun drawTarotDeckScreen(
        composable: AnimatedContentScope,
        entity: NavBackStackEntry
    ) {
        // toRoute restores the values given at navigation; for example, three patterns produce
        // TarotCardDeckRoute(3, emptyList()), which yields limitation 3 and no cards.
        val route: TarotCardDeckRoute = entity.toRoute()
        CardDeckScreen(route.selectedTarotCards, route.limitation,
            onCompleted = {
                navController.navigate(TarotCardPatternRoute(it), navOptions(DeckResultNavOptions.instance::configureNavOptions))
            },
            onPopup = { navController.popBackStack() })
    }
}
