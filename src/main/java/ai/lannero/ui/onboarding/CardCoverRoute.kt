/*
 * Nests three serializable singleton objects inside a sealed class they don't extend.
 */
package ai.lannero.ui.onboarding

import kotlinx.serialization.Serializable

sealed class CardCoverRoute {
    @Serializable
    data object Choose
    @Serializable
    data object Saving
    @Serializable
    data object Preview

}
