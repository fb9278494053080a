/*
 * Serializable route keys naming the destinations of the paywall flow.
 */
package ai.lannero.ui.paywall

import kotlinx.serialization.Serializable

@Serializable
sealed interface PaywallRoute {

    @Serializable
    data object Congratulation : PaywallRoute

    /**
     * forSpread defaults to false, so callers may omit it.
     */
    @Serializable
    data class UpgradeWaring(val forSpread: Boolean = false) : PaywallRoute

    @Serializable
    data object Paywall520 : PaywallRoute
}
