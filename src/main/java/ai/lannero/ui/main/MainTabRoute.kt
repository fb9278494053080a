/*
 * Lists the three main tabs as serializable singleton objects, and the sealed interface keeps a
 * when over them exhaustive.
 */
package ai.lannero.ui.main

import kotlinx.serialization.Serializable

sealed interface MainTabRoute {
    @Serializable
    data object Reading : MainTabRoute

    @Serializable
    data object Explore : MainTabRoute

    @Serializable
    data object Account : MainTabRoute
}
