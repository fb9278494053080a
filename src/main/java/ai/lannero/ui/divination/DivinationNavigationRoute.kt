/*
 * Serializable marker object naming the divination root destination.
 */
package ai.lannero.ui.divination

import kotlinx.serialization.Serializable

object DivinationNavigationRoute {
    @Serializable
    data object DivinationRoot
}
