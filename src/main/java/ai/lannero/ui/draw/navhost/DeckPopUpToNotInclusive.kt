package ai.lannero.ui.draw.navhost

import androidx.navigation.G_2

class DeckPopUpToNotInclusive {
    /**
     * Passes false to c, matching PopUpToNotInclusive.
     */
    fun configurePopUpTo(popUpTo: G_2) {
        popUpTo.c(false)
    }

    /**
     * Holds no state; one shared instance suffices.
     */
    companion object {
        val instance = DeckPopUpToNotInclusive()
    }
}
