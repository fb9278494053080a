/*
 * Click handler that pops one entry from navController's back stack, then calls undoChoice on the
 * view model.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.DrawCardViewModel
import androidx.navigation.NavHostController

internal class PopBackAndDismiss(private val navController: NavHostController, private val vm: DrawCardViewModel) {
    fun onClick() {
        navController.popBackStack()
        vm.undoChoice()
    }
}
