/*
 * Declares the account server's code-sending, sign-in and phone-binding calls as suspend
 * functions. Each sign-in gives a PopupState, which can ask for a phone to be bound, and the
 * binding calls give their own result types.
 */
package auth

import authresult.BindPhoneCodeResult
import authresult.CheckBindPhoneResult
import authresult.PopupState
import tech.cylato.api.account.model.SendCodeResult

/** The account server's sign-in and phone-binding calls, failures given back as values. */
interface AccountAuth {
    suspend fun sendSmsCode(phoneNumber: String): SendCodeResult

    suspend fun sendEmailCode(email: String): SendCodeResult

    suspend fun signWithEmail(email: String, code: String): PopupState

    suspend fun signWithWeChat(token: String): PopupState

    suspend fun signWithPhone(phoneNumber: String, code: String): PopupState

    suspend fun checkBindPhoneCode(phoneNumber: String, code: String): BindPhoneCodeResult

    suspend fun checkBindPhone(phoneNumber: String): CheckBindPhoneResult

    suspend fun signWithGoogle(credential: String): PopupState
}
