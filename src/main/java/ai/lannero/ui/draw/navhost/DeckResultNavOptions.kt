package ai.lannero.ui.draw.navhost

import androidx.navigation.z_2

class DeckResultNavOptions {
    /**
     * Same target and popUpTo setup as CardPatternNavOptions, applied after a deck result.
     */
    fun configureNavOptions(navOptions: z_2) {
        navOptions.d(
            CardPatternRoute,
            DeckPopUpToNotInclusive.instance::configurePopUpTo,
        )
    }

    /**
     * Holds no state; one shared instance suffices.
     */
    companion object {
        val instance = DeckResultNavOptions()
    }
}
