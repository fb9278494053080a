/*
 * Configures a navigation to pop the back stack down to CardPatternRoute, which stays on the stack
 * because PopUpToNotInclusive leaves inclusive false.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

class CardPatternNavOptions {
    fun configureNavOptions(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(
            CardPatternRoute,
            PopUpToNotInclusive.instance::configurePopUpTo,
        )
    }

    companion object {
        val instance = CardPatternNavOptions()
    }
}
