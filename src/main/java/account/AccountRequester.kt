/*
 * Adapts AccountAuth for the sign-in and binding screens. Each sign-in call turns AccountAuth's
 * PopupState into a LoginResult through toLoginResult. bindPhoneNumber checks the phone before
 * sending it a code, and bindPhone then turns the code check into a PhoneBindResult.
 */
package account

import accountmodel.PhoneBindResult
import auth.AccountAuth
import authresult.BindPhoneCodeResult
import authresult.CheckBindPhoneResult
import authresult.PopupState
import login.LoginResult
import result.RequestResult
import tech.cylato.api.account.model.SendCodeResult

/** The auth screens' account calls, answered by [AccountAuth] and put in the screens' terms. */
class AccountRequester(private val auth: AccountAuth) {
    suspend fun sendEmailCode(email: String): SendCodeResult = auth.sendEmailCode(email)

    suspend fun sendPhoneCode(phone: String): SendCodeResult = auth.sendSmsCode(phone)

    /**
     * This does the same as sendPhoneCode: both send an SMS through sendSmsCode.
     */
    suspend fun sendCode(phone: String): SendCodeResult = auth.sendSmsCode(phone)

    /**
     * The sign-in calls below pass their result through toLoginResult, so the screens never see
     * PopupState.
     */
    suspend fun verifyEmailCode(email: String, code: String): LoginResult = auth.signWithEmail(email, code).toLoginResult()

    suspend fun verifyPhoneCode(phone: String, code: String): LoginResult = auth.signWithPhone(phone, code).toLoginResult()

    suspend fun signInWithGoogle(token: String): LoginResult = auth.signWithGoogle(token).toLoginResult()

    suspend fun signInWithWeChat(token: String): LoginResult = auth.signWithWeChat(token).toLoginResult()

    /** Checks that the phone may be bound, then sends it a code. */
    suspend fun bindPhoneNumber(phone: String): RequestResult =
        when (val check = auth.checkBindPhone(phone)) {
            is CheckBindPhoneResult.Error -> RequestResult.Failure(check.code, check.message)
            // A code is sent only after the check passes, so a phone that cannot be bound never
            // gets an SMS.
            CheckBindPhoneResult.Success -> {
                val sent = auth.sendSmsCode(phone)
                // A failed send with no error code is reported with -1.
                if (sent.isError) RequestResult.Failure(sent.errorCode ?: -1, sent.errorMessage) else RequestResult.Success
            }
        }

    suspend fun bindPhone(phone: String, code: String): PhoneBindResult =
        when (val result = auth.checkBindPhoneCode(phone, code)) {
            is BindPhoneCodeResult.Success -> PhoneBindResult.Success(result.user)
            // A refused code comes back as Verified, which is how PhoneBindResult marks that case.
            BindPhoneCodeResult.Failure -> PhoneBindResult.Verified
        }

    private fun PopupState.toLoginResult(): LoginResult =
        when (this) {
            PopupState.Error -> LoginResult.Failure
            // A sign-in that still needs a phone bound is passed on as BindPhone, not as a
            // failure.
            PopupState.NeedBindPhone -> LoginResult.BindPhone
            is PopupState.LoggedIn -> LoginResult.Success(user)
        }
}
