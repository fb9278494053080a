package ai.lannero.ui.draw.navhost

import androidx.navigation.n_2
import androidx.navigation.w_2

class SelectedDeckNavigation(
    private val navController: w_2
) {
    /**
     * The route takes the limit first: navigateToDeck(listOf(2, 5), 3) builds
     * TarotCardDeckRoute(3, [2, 5]).
     */
    fun navigateToDeck(selectedCards: List<Int>, limitation: Int) {
        // mask 6: the nav options and navigator extras take their defaults
        n_2.W(
            navController,
            TarotCardDeckRoute(limitation, selectedCards),
            null,
            null,
            6,
            null,
        )
    }
}
