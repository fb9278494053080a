/*
 * Declares the onboarding destinations as one sealed, serializable set, so each can be encoded as
 * a route and a `when` over them must cover every case.
 */
package ai.lannero.ui.onboarding

import kotlinx.serialization.Serializable

@Serializable
sealed interface OnboardingRoute {

    @Serializable
    data object Begin : OnboardingRoute

    @Serializable
    data object Introduction : OnboardingRoute

    @Serializable
    data object CardCover : OnboardingRoute

    @Serializable
    data object HelloQuin : OnboardingRoute

    /**
     * The only destination carrying data: the five profile values travel inside the serialized
     * route itself.
     */
    @Serializable
    data class UserQuestion(
        val isNewUser: Boolean,
        val nickname: String,
        val gender: String,
        val birthday: String,
        val selfDescription: String
    ) : OnboardingRoute

    @Serializable
    data object NotificationTime : OnboardingRoute

}
