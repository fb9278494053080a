/*
 * Lists the sign-in flow's destinations as one sealed type, so a when over them is exhaustive;
 * each serializable route carries its arguments as fields.
 */
package ai.lannero.ui.account.navigation

import kotlinx.serialization.Serializable

sealed interface AuthNavigation {
    @Serializable
    data object AuthRoute : AuthNavigation

    @Serializable
    data object EnterCodeRoute : AuthNavigation

    @Serializable
    data class Terminal(val isNewUser: Boolean) : AuthNavigation

    @Serializable
    data object BindPhoneRoute : AuthNavigation

    @Serializable
    data class BindPhoneVerifyCodeRoute(val phoneNumber: String) : AuthNavigation
}
