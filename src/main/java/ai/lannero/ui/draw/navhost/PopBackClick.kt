/*
 * Click handler that only pops navController's back stack and leaves view-model state untouched.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavHostController

internal class PopBackClick(private val navController: NavHostController) {
    fun onClick() {
        navController.popBackStack() }
}
