/*
 * Wraps a UserProfileResult together with a success flag, with @Keep preventing shrinking.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class UserProfileResponse(
    val success: Boolean,
    val userMainInfo: UserProfileResult
)
