/*
 * Three serializable subscription tiers, each encoded by default as its constant name.
 */
package ai.lannero.ui.settings.model

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionLevel {
    Basic,
    Advance,
    Supreme
}
