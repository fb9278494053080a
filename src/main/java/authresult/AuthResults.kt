/*
 * These are sealed result types for sign-in and phone binding, so a when over them must cover each
 * case; a User comes only with LoggedIn and BindPhoneCodeResult.Success.
 */
package authresult

import tech.cylato.api.User

/** How a sign-in ended. */
sealed interface PopupState {
    data object Error : PopupState

    data object NeedBindPhone : PopupState

    data class LoggedIn(val user: User) : PopupState
}

sealed interface BindPhoneCodeResult {
    data class Success(val user: User) : BindPhoneCodeResult

    data object Failure : BindPhoneCodeResult
}

sealed interface CheckBindPhoneResult {
    data object Success : CheckBindPhoneResult

    data class Error(val code: Int, val message: String?) : CheckBindPhoneResult
}
