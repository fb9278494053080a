/*
 * Carries a user's profile fields for kotlinx serialization; every field is nullable and defaults
 * to null, so any subset may be present.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserProfileData(
    val nickname: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val selfDescription: String? = null,
    val customizedCardBack: Int? = null,
    val whereDidYouHear: Int? = null,
    val tarotExperienceLevel: Int? = null,
    val expectations: String? = null
)
