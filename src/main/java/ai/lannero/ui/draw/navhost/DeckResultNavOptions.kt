/*
 * Builds the options for leaving the deck screen: every entry above CardPatternRoute is popped,
 * and CardPatternRoute itself stays because DeckPopUpToNotInclusive sets inclusive false.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

class DeckResultNavOptions {
    fun configureNavOptions(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(
            CardPatternRoute,
            DeckPopUpToNotInclusive.instance::configurePopUpTo,
        )
    }

    companion object {
        val instance = DeckResultNavOptions()
    }
}
