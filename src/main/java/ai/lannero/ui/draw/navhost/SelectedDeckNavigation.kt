package ai.lannero.ui.draw.navhost

import androidx.navigation.NavHostController

class SelectedDeckNavigation(
    private val navController: NavHostController
) {
    /**
     * The route takes the limit first: navigateToDeck(listOf(2, 5), 3) builds
     * TarotCardDeckRoute(3, [2, 5]).
     */
    fun navigateToDeck(selectedCards: List<Int>, limitation: Int) {
        navController.navigate(TarotCardDeckRoute(limitation, selectedCards))
    }
}
