package ai.lannero.ui.draw.navhost

import androidx.navigation.w_2

/**
 * Lets callers pop the stack without holding the controller.
 */
class ComposableBackStackReference(
    private val navController: w_2
) {
    fun popBackStack() {
        navController.Z()
    }
}
