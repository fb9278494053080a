/*
 * Lists the onboarding question steps in declaration order, and each step carries the string
 * resource id of its title. Because the enum is serializable, a step can be saved and restored by
 * its name.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.conversation.R
import kotlinx.serialization.Serializable

@Serializable
enum class UserQuestionStep(val titleRes: Int) {
    WhereDidYouHear(R.string.onboarding_step_where_did_you_hear),
    Experience(R.string.onboarding_step_experience),
    Expectations(R.string.onboarding_step_expectations),
    Nickname(R.string.onboarding_step_nickname),
    Gender(R.string.onboarding_step_gender),
    Birthday(R.string.onboarding_step_birthday),
    SelfDescription(R.string.onboarding_step_self_description),
    PersonalizedCard(R.string.onboarding_step_personalized_card),
}
