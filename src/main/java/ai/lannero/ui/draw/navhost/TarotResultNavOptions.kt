package ai.lannero.ui.draw.navhost

import androidx.navigation.z_2

class TarotResultNavOptions {
    /**
     * Same target and popUpTo setup as CardPatternNavOptions, applied after the camera adds cards.
     */
    fun configureNavOptions(navOptions: z_2) {
        navOptions.d(
            CardPatternRoute,
            TarotPopUpToNotInclusive.instance::configurePopUpTo,
        )
    }

    /**
     * Holds no state; one shared instance suffices.
     */
    companion object {
        val instance = TarotResultNavOptions()
    }
}
