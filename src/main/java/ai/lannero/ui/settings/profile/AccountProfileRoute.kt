/*
 * Serializable destinations for the account profile screens; each edit destination carries the
 * current value, which may be null.
 */
package ai.lannero.ui.settings.profile

import kotlinx.serialization.Serializable
import tech.cylato.api.Gender

/**
 * Being sealed, a when over these routes must cover all five cases.
 */
sealed interface AccountProfileRoute {
    @Serializable
    data object AccountEntry : AccountProfileRoute

    @Serializable
    data object AccountProfile : AccountProfileRoute

    @Serializable
    data class SetGender(val default: Gender?) : AccountProfileRoute

    @Serializable
    data class SetBirthday(val defaultBirthday: String?) : AccountProfileRoute

    @Serializable
    data class SetBios(val bios: String?) : AccountProfileRoute
}
