/*
 * Holds the onboarding answers as one immutable, serializable value. Every field defaults to null,
 * an empty set or an empty birthday string, so a new instance means no question has been answered
 * yet.
 */
package ai.lannero.ui.onboarding

import kotlinx.serialization.Serializable
import tech.cylato.api.Gender
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.WhereDidYouHear

@Serializable
data class UserQuestionState(
    val whereDidYouHear: WhereDidYouHear? = null,
    val tarotExperienceLevel: TarotExperienceLevel? = null,
    val expectations: Set<Int> = emptySet(),
    val nickname: String? = null,
    val gender: Gender? = null,
    val birthday: String = "",
    val selfDescription: String? = null,
    val personalizedCard: Int? = null,
)
