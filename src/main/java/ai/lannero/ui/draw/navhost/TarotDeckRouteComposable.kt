package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.photo.deck.DeckScreen
import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.A_2
import androidx.navigation.k_2
import androidx.navigation.n_2
import androidx.navigation.serialization.h_2
import androidx.navigation.w_2

class TarotDeckRouteComposable(
    private val navController: w_2,
) {
    @Composable
    fun drawTarotDeckScreen(
        composable: AnimatedContentScope,
        entity: k_2
    ) {
        // decode the route from the entry's arguments and the destination's argument types
        val args = entity.d() ?: Bundle()
        // An entry with no arguments was given an empty Bundle above, so the decoder never gets
        // null.
        val typeMap = entity.h().t()
        val typeMapConverted = typeMap.mapValues { it.value.a() }
        val route: TarotCardDeckRoute =
            h_2.a(TarotCardDeckRoute.serializer(), args, typeMapConverted)
        // The deck opens with the route's selected cards and limit; its result list goes to
        // TarotCardPatternRoute.
        DeckScreen(route.selectedTarotCards, route.limitation,
            onShowResult = {
                // mask 4: the navigator extras take their default
                n_2.W(
                    navController,
                    TarotCardPatternRoute(it),
                    A_2.a(DeckResultNavOptions.instance::configureNavOptions),
                    null,
                    4,
                    null,
                )
            },
            onExit = { navController.Z() })
    }
}
