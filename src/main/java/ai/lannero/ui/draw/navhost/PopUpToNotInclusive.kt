package ai.lannero.ui.draw.navhost

import androidx.navigation.G_2

class PopUpToNotInclusive {
    /**
     * Passes false to c, as the Tarot and Deck copies do.
     */
    fun configurePopUpTo(popUpTo: G_2) {
        popUpTo.c(false)
    }

    /**
     * Holds no state; one shared instance suffices.
     */
    companion object {
        val instance = PopUpToNotInclusive()
    }
}
