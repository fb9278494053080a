package tech.cylato.api

import androidx.annotation.Keep

/** The profile as the server keeps it; gender is an index into [Gender]. */
@Keep
data class UserProfileResult(
    val nickname: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val selfDescription: String? = null,
    val customizedCardBack: Int? = null,
    val purchasedTarotCards: List<SkinType>? = null,
    val currentTarotCard: SkinType? = null,
)
