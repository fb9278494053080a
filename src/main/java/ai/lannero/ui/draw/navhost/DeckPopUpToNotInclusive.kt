/*
 * Sets a popUpTo to non-inclusive, so its target route stays on the stack; DeckResultNavOptions
 * reuses the shared instance.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.PopUpToBuilder

class DeckPopUpToNotInclusive {
    fun configurePopUpTo(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }

    companion object {
        val instance = DeckPopUpToNotInclusive()
    }
}
