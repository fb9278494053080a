/*
 * Serializable record of token state: whether a token exists, output tokens used, tokens
 * remaining.
 */
package tech.cylato.api.credits

import kotlinx.serialization.Serializable

@Serializable
data class TokenUsage(
    val hasToken: Boolean,
    val outputUsedTokens: Int,
    val remainingTokens: Int
)
