package ai.lannero.ui.draw.navhost

import androidx.navigation.NavHostController
import tech.cylato.api.TarotCardChoice

class SelectedDeckNavigation(
    private val navController: NavHostController
) {
    /**
     * The route takes the limit first: navigateToDeck(cards, 3) builds
     * TarotCardDeckRoute(3, cards).
     */
    fun navigateToDeck(selectedCards: List<TarotCardChoice>, limitation: Int) {
        navController.navigate(TarotCardDeckRoute(limitation, selectedCards))
    }
}
