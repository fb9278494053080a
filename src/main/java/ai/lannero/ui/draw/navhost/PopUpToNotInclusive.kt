/*
 * Marks a popUpTo as non-inclusive, keeping its target route; CardPatternNavOptions reuses the
 * single companion instance.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.PopUpToBuilder

class PopUpToNotInclusive {
    fun configurePopUpTo(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }

    companion object {
        val instance = PopUpToNotInclusive()
    }
}
