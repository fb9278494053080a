package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

/**
 * Only sets popUpTo on the given builder and leaves the caller's other options untouched.
 */
class NavigateToCardPatternLambda {
    // Pops back to the card pattern screen while keeping it on the back stack
    fun navigateToCardPattern(options: NavOptionsBuilder) {
        options.popUpTo(CardPatternRoute) {
            inclusive = false
        }
    }
}
