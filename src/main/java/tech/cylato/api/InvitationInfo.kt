/*
 * Carries friend and invited counts plus current and maximum free chat counts.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class InvitationInfo(
    val friendCount: Int,
    val freeChatCount: Int,
    val maxFreeChatCount: Int,
    val invitedCount: Int
)
