/*
 * Holds only a success flag for a profile update result.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class UpdateUserProfileResponse(
    val success: Boolean
)
