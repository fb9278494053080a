/*
 * Carries a token flag plus used-output and remaining token counts.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class TokenData(
    val hasToken: Boolean,
    val outputUsedTokens: Int,
    val remainingTokens: Int
)
