/*
 * Wraps the account API for the login popup: it requests SMS and email codes, signs in by email,
 * phone, WeChat or Google, and checks and binds a phone number. Each sign-in first fetches a CSRF
 * token, sends it with the credentials, and hands the call to handleSignResponse, which reloads
 * the session to get the user and picks the popup state. The only state the methods share is the
 * injected API instance.
 */
package ai.lannero.ui.account

import app.appconfig.ChannelConfig
import auth.AccountAuth
import authresult.BindPhoneCodeResult
import authresult.CheckBindPhoneResult
import authresult.PopupState
import di.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.AuthApi
import tech.cylato.api.account.model.SendCodeResult
import tech.cylato.api.account.model.SignResponse
import tech.cylato.api.account.model.SignWithEmailRequestBody
import tech.cylato.api.account.model.SignWithGoogleRequestBody
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.account.model.SignWithWeChatRequestBody

/**
 * Implements AccountAuth over AuthApi; every call runs on Dispatchers.IO, and failures come back
 * as result values instead of being thrown.
 */
class AccountAuthService : AccountAuth, Logging {
    /**
     * Resolved once, when the service is built, and used by every method below.
     */
    private val accountApi = Inject.instance(AuthApi::class.java)

    override suspend fun sendSmsCode(phoneNumber: String): SendCodeResult = withContext(Dispatchers.IO) {
        try {
            val resp = accountApi.sendSmsCode(phoneNumber)
            val data = resp.data
            SendCodeResult(
                isNewUser = data?.isNewUser == true,
                errorMessage = resp.errorMessage,
                errorCode = resp.errorCode,
                isError = resp.error
            )
        } catch (e: Throwable) {
            logger.error("get sms code error: $e")
            // Here -1 marks a local exception rather than a server error code; the email path
            // below passes no errorCode at all.
            SendCodeResult(isNewUser = false, isError = true, errorCode = -1)
        }
    }

    override suspend fun sendEmailCode(email: String): SendCodeResult = withContext(Dispatchers.IO) {
        try {
            val resp = accountApi.sendEmailCode(email)
            val data = resp.data
            SendCodeResult(
                isNewUser = data?.isNewUser == true,
                errorMessage = resp.errorMessage,
                errorCode = resp.errorCode,
                isError = resp.error
            )
        } catch (e: Throwable) {
            logger.error("get email code error: $e")
            SendCodeResult(isNewUser = false, isError = true)
        }
    }

    override suspend fun signWithEmail(email: String, code: String): PopupState =
        withContext(Dispatchers.IO) {
            // A failed CSRF fetch returns Error at once, so the sign-in endpoint is never called;
            // the other sign-in methods follow the same steps.
            val csrfToken = fetchCsrfToken() ?: return@withContext PopupState.Error
            val body = SignWithEmailRequestBody(email, code, csrfToken)
            handleSignResponse { accountApi.signInWithEmail(body) }
        }

    override suspend fun signWithWeChat(token: String): PopupState =
        withContext(Dispatchers.IO) {
            val csrfToken = fetchCsrfToken() ?: return@withContext PopupState.Error
            val body = SignWithWeChatRequestBody(token, csrfToken)
            handleSignResponse { accountApi.signInWithWeChat(body) }
        }

    override suspend fun signWithPhone(phoneNumber: String, code: String): PopupState =
        withContext(Dispatchers.IO) {
            val csrfToken = fetchCsrfToken() ?: return@withContext PopupState.Error
            val body = SignWithPhoneRequestBody(phoneNumber, code, csrfToken)
            handleSignResponse { accountApi.signInWithPhone(body) }
        }

    override suspend fun checkBindPhoneCode(phoneNumber: String, code: String): BindPhoneCodeResult =
        withContext(Dispatchers.IO) {
            try {
                val result = accountApi.bindPhone(phoneNumber, code)
                // A rejected bind returns Failure without loading the session.
                if (!result.success) return@withContext BindPhoneCodeResult.Failure

                val session = accountApi.getSession()
                val user = session.user
                if (user == null) {
                    logger.error("user is null in checkBindPhoneCode()")
                    // error() throws IllegalStateException, which the catch below turns into
                    // Failure, so a missing user after a successful bind reads as a failed bind.
                    error("user is null")
                }
                return@withContext BindPhoneCodeResult.Success(user)
            } catch (e: Throwable) {
                // This path writes no log entry, unlike the other catch blocks.
                return@withContext BindPhoneCodeResult.Failure
            }
        }

    override suspend fun checkBindPhone(phoneNumber: String): CheckBindPhoneResult =
        withContext(Dispatchers.IO) {
            try {
                val resp = accountApi.checkBindPhone(phoneNumber)
                return@withContext if (resp.success)
                    CheckBindPhoneResult.Success
                else
                    CheckBindPhoneResult.Error(resp.errorCode, resp.errorMessage)
            } catch (e: Throwable) {
                logger.error("check bind phone error: $e")
                // The code -1 and the exception text let the caller tell a local exception from a
                // server rejection, which carries the server's own code and message.
                return@withContext CheckBindPhoneResult.Error(-1, "Unknown error: ${e.message}")
            }
        }

    override suspend fun signWithGoogle(credential: String): PopupState =
        withContext(Dispatchers.IO) {
            val csrfToken = fetchCsrfToken() ?: return@withContext PopupState.Error
            val body = SignWithGoogleRequestBody(credential, csrfToken)
            handleSignResponse { accountApi.signInWithGoogle(body) }
        }

    /**
     * Turns any exception from the CSRF request into null, which callers treat as a sign-in error.
     */
    private suspend fun fetchCsrfToken(): String? {
        return try {
            accountApi.getCsrf().csrfToken
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The order is fixed: the sign request must succeed before the session is read, since the user
     * comes from the session and not from the sign response. Only Exception is caught, so Error
     * subclasses still propagate to the caller.
     */
    private suspend fun handleSignResponse(block: suspend () -> SignResponse): PopupState {
        try {
            val res = block()
            if (!res.isSuccess) {
                logger.warn("sign failed: ${res.url}")
                return PopupState.Error
            }
            val session = accountApi.getSession()
            val user = session.user
            // The lambda logs and then checkNotNull throws IllegalStateException, which the catch
            // below maps to Error.
            checkNotNull(user) { logger.error("user is null in handleSignResponse()") }
            // For example, in a non-global channel a user whose hasBindPhone is false gets
            // NeedBindPhone, while in the global channel the same user is LoggedIn.
            if (!ChannelConfig.isGlobal && !user.hasBindPhone) {
                return PopupState.NeedBindPhone
            }
            return PopupState.LoggedIn(user)
        } catch (e: Exception) {
            logger.error("sign error: $e")
            return PopupState.Error
        }
    }
}
