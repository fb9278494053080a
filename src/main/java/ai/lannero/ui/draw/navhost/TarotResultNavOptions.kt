/*
 * Builds the options used after the camera adds cards: every entry above CardPatternRoute is
 * popped, and CardPatternRoute itself stays through TarotPopUpToNotInclusive's shared instance.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

class TarotResultNavOptions {
    fun configureNavOptions(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(
            CardPatternRoute,
            TarotPopUpToNotInclusive.instance::configurePopUpTo,
        )
    }

    companion object {
        val instance = TarotResultNavOptions()
    }
}
