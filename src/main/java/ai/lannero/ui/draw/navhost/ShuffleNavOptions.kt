/*
 * Navigates with launchSingleTop, so a route already on top is reused rather than stacked twice.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

class ShuffleNavOptions {
    fun configureNavOptions(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }

    companion object {
        val instance = ShuffleNavOptions()
    }
}
