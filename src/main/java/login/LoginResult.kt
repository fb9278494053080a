package login

import tech.cylato.api.User

/** A sign-in as the auth screens see it. */
sealed interface LoginResult {
    data object Processing : LoginResult

    data object BindPhone : LoginResult

    data object Failure : LoginResult

    data class Success(val user: User) : LoginResult
}
