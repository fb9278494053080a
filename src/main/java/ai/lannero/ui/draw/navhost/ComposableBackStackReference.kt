/*
 * Exposes only back-stack popping from the NavHostController it is given.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavHostController

class ComposableBackStackReference(
    private val navController: NavHostController
) {
    fun popBackStack() {
        navController.popBackStack()
    }
}
