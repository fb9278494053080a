/*
 * Serializable closed set of singleton reasons a conversation step fails: Unauthorized,
 * NoRemainingTokens, NoFreeCount or Network.
 */
package ai.lannero.ui.conversation

import kotlinx.serialization.Serializable

@Serializable
sealed interface FailReason {
    @Serializable
    data object Unauthorized : FailReason

    @Serializable
    data object NoRemainingTokens : FailReason

    @Serializable
    data object NoFreeCount : FailReason

    @Serializable
    data object Network : FailReason
}
