package accountmodel

import tech.cylato.api.User

/** A phone-binding code check: [Verified] when the server refused the code, [Success] once bound. */
sealed interface PhoneBindResult {
    data object Verified : PhoneBindResult

    data class Success(val user: User) : PhoneBindResult
}
