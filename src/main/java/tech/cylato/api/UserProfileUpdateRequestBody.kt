package tech.cylato.api

import androidx.annotation.Keep

/** Only the fields given are changed; enums travel as ordinals, tags as "a,b". */
@Keep
data class UserProfileUpdateRequestBody(
    val nickname: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val selfDescription: String? = null,
    val customizedCardBack: Int? = null,
    val whereDidYouHear: Int? = null,
    val tarotExperienceLevel: Int? = null,
    val tags: String? = null,
)
