/*
 * Keeps the sign-in screen's state in Compose snapshot state and turns user input into account
 * requests, one-shot navigation events and saved account data. The user picks email or phone with
 * selectOption, submitInput sends a code and moves to code entry, and verifyCode or resendCode
 * then read the same text field as the identifier. Google, WeChat and prebuilt-user sign-ins skip
 * the code steps but share handleAuthResult. A ready flag holds back at most one action until
 * onReadyChanged reports readiness, and navigation stays set until consumeNavigation reads and
 * clears it.
 */
package ai.lannero.ui.account.auth

import account.AccountRequester
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.account.component.availableOptions
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.account.navigation.AuthNavigation
import ai.lannero.ui.conversation.ConversationResourceIds
import android.util.Patterns
import androidx.activity.ComponentActivity
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.placeCursorAtEnd
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.ChannelConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import login.LoginResult
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.set
import net.fenbevo.donut.common.utils.ToastUtils
import net.fenbevo.donut.login.api.LoginHandlerFactory
import net.fenbevo.donut.login.api.LoginType
import tech.cylato.api.User

class AuthViewModel(
    private val accountRequester: AccountRequester,
    private val localStorageDataSource: LocalStorageDataSource,
) : ViewModel(), Logging {

    /**
     * Kept so a new countdown cancels the running one and onCleared can stop it.
     */
    private var countdownJob: Job? = null

    /**
     * Phone is the default only when availableOptions lists it; otherwise Email is chosen without
     * checking that list.
     */
    private val selectedOption =
        mutableStateOf(
            if (LoginMethod.Phone in availableOptions()) LoginMethod.Phone else LoginMethod.Email
        )

    private val loading = mutableStateOf(false)

    /**
     * One field holds either the email address or the phone number. verifyCode and resendCode read
     * it as the identifier, so it must still hold that value after moving to the code screen.
     */
    private val textFieldState = TextFieldState()

    /**
     * Holds a single pending navigation event until consumeNavigation takes it.
     */
    private val navigation = mutableStateOf<AuthNavigation?>(null)
    private val submitting = mutableStateOf(false)

    /**
     * Starts true only when ChannelConfig.isGlobal; otherwise runWhenReady queues work until
     * onReadyChanged(true).
     */
    private val ready = mutableStateOf(ChannelConfig.isGlobal)
    /**
     * Holds at most one action, so a second runWhenReady call made before ready replaces the
     * first.
     */
    private val pendingAction = mutableStateOf<(() -> Unit)?>(null)

    private fun setNavigation(value: AuthNavigation?) { navigation.value = value }
    private fun setSubmitting(value: Boolean) { submitting.value = value }

    private fun setReady(value: Boolean) { ready.value = value }
    private fun setPendingAction(action: (() -> Unit)?) { pendingAction.value = action }

    /**
     * Switches to Main because callers may run on the IO dispatcher.
     */
    private suspend fun showMessage(message: Any) {
        withContext(Dispatchers.Main) {
            ToastUtils.showLongToast(message)
        }
    }

    private fun isValidEmail(email: String): Boolean {
        return email.isNotBlank() &&
            android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * An invalid address only shows a toast and leaves submitting untouched. A valid one sets
     * submitting before the launch, and invokeOnCompletion clears it after success, error or
     * cancellation.
     */
    private fun sendEmailCode(email: String) {
        if (isValidEmail(email)) {
            setSubmitting(true)
            viewModelScope.launch(Dispatchers.IO) {
                val result = accountRequester.sendEmailCode(email)
                if (!result.isError) {
                    // Navigates first, then starts a fresh 60-second countdown for resending.
                    setNavigation(AuthNavigation.EnterCodeRoute)
                    startCountdown()
                } else {
                    showMessage(ConversationResourceIds.send_code_failed)
                }
            }.invokeOnCompletion {
                setSubmitting(false)
            }
        } else {
            ToastUtils.showLongToast(ConversationResourceIds.invalid_email_address)
        }
    }

    private fun sendPhoneCode(phone: String) {
        if (isValidPhoneNumber(phone)) {
            setSubmitting(true)
            viewModelScope.launch(Dispatchers.IO) {
                val result = accountRequester.sendPhoneCode(phone)
                if (!result.isError) {
                    setNavigation(AuthNavigation.EnterCodeRoute)
                    startCountdown()
                } else {
                    val message =
                        when (result.errorCode) {
                            500 -> ConversationResourceIds.server_error
                            70001 -> ConversationResourceIds.send_code_failed
                            else -> ConversationResourceIds.phone_auth_generic_failure
                        }
                    showMessage(message)
                }
            }.invokeOnCompletion {
                setSubmitting(false)
            }
        } else {
            ToastUtils.showLongToast(ConversationResourceIds.phone_number_invalid)
        }
    }

    fun getSelectedOption() = selectedOption.value

    fun isLoading() = loading.value

    fun getNavigation() = navigation.value

    fun getTextFieldState() = textFieldState

    fun getSubmitting() = submitting.value

    fun getReady() = ready.value
    private fun getPendingAction() = pendingAction.value

    /**
     * On true the queued action runs once. On false it is discarded rather than kept for a later
     * ready state, because both branches clear pendingAction.
     */
    fun onReadyChanged(isReady: Boolean) {
        if (isReady) {
            setReady(true)
            val pending = getPendingAction()
            pending?.invoke()
        } else {
            setReady(false)
        }
        setPendingAction(null)
    }

    /**
     * The factory picks a handler for loginWay. With no handler, only a generic failure message is
     * shown. submitting is reset after handler.login returns.
     */
    fun loginWith(
        activity: ComponentActivity,
        loginWay: LoginType,
    ) {
        setSubmitting(true)
        viewModelScope.launch {
            val handler = LoginHandlerFactory.create(loginWay, activity)
            if (handler != null) {
                handler.login(activity)
            } else {
                showMessage(ConversationResourceIds.phone_auth_generic_failure)
            }
            setSubmitting(false)
        }
    }

    /**
     * Runs the action at once when ready, otherwise queues it for onReadyChanged(true).
     */
    fun runWhenReady(action: () -> Unit) {
        if (getReady()) {
            action()
        } else {
            setPendingAction(action)
        }
    }

    fun hasPendingAction(): Boolean = getPendingAction() != null

    private fun setSelectedOption(option: LoginMethod) {
        selectedOption.value = option
    }

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    private fun setCountdownValue(value: Long) {
        countdown.longValue = value
    }

    /**
     * Starts at 60 and changes only through startCountdown ticks.
     */
    private val countdown = mutableLongStateOf(60L)

    fun getCountdown(): Long = countdown.longValue

    /**
     * Google is ignored, so the field and the selected method stay as they were. For other methods
     * the field is cleared, then prefilled with defaultContent if that is not blank, with the
     * cursor at the end.
     */
    fun selectOption(
        option: LoginMethod,
        defaultContent: String = "",
    ) {
        if (option == LoginMethod.Google) {
            return
        }
        textFieldState.clearText()
        if (defaultContent.isNotBlank()) {
            textFieldState.edit {
                append(defaultContent)
                placeCursorAtEnd()
            }
        }
        setSelectedOption(option)
    }

    fun submitInput(content: String) {
        // Blank input, or a send already in flight, is dropped here. Only Email and Phone dispatch
        // a request.
        if (content.isBlank() || getSubmitting()) return
        when (getSelectedOption()) {
            LoginMethod.Email -> sendEmailCode(content)
            LoginMethod.Phone -> sendPhoneCode(content)
            else -> {}
        }
    }

    /**
     * The code comes in as a parameter, but the identifier comes from the text field. For methods
     * other than Email or Phone the result is null, so nothing is handled, but submitting is still
     * cleared on completion.
     */
    fun verifyCode(code: String) {
        setSubmitting(true)
        viewModelScope
            .launch {
                val identifier = textFieldState.text.toString()
                val result =
                    when (getSelectedOption()) {
                        LoginMethod.Email -> accountRequester.verifyEmailCode(identifier, code)

                        LoginMethod.Phone -> accountRequester.verifyPhoneCode(identifier, code)

                        else -> null
                    }
                if (result != null) {
                    handleAuthResult(result)
                }
            }.invokeOnCompletion { setSubmitting(false) }
    }

    /**
     * Unlike submitInput, this does not touch submitting and restarts the countdown whatever the
     * request returns.
     */
    fun resendCode() {
        val identifier = textFieldState.text.toString()
        when (getSelectedOption()) {
            LoginMethod.Email ->
                viewModelScope.launch {
                    accountRequester.sendEmailCode(identifier)
                    startCountdown()
                }

            LoginMethod.Phone ->
                viewModelScope.launch {
                    accountRequester.sendPhoneCode(identifier)
                    startCountdown()
                }

            else -> {
            }
        }
    }

    fun loginWithUser(user: User) {
        viewModelScope.launch {
            // Wrapping the user as Success sends it through the same save-and-navigate path as
            // other sign-ins.
            handleAuthResult(LoginResult.Success(user))
        }
    }

    fun onSignInWithGoogle(token: String) {
        logger.info("onSignInWithGoogle")
        viewModelScope.launch {
            // submitting stays true for both the request and the handling of its result.
            setSubmitting(true)
            val result = accountRequester.signInWithGoogle(token)
            handleAuthResult(result)
            setSubmitting(false)
        }
    }

    fun onSignInWithWeChat(token: String) {
        logger.info("onSignInWithWeChat")
        viewModelScope.launch {
            // Follows the same submitting order as the Google sign-in.
            setSubmitting(true)
            val result = accountRequester.signInWithWeChat(token)
            handleAuthResult(result)
            setSubmitting(false)
        }
    }

    fun onSignInWithQuinAuth(quinAuth: String) {
        // No-op.
    }

    fun stopLoading() {
        setLoading(false)
    }

    override fun onCleared() {
        super.onCleared()
        countdownJob?.cancel()
        countdownJob = null
    }

    // Updates the remaining seconds once per second until it reaches zero.
    private fun startCountdown(duration: Long = 60L) {
        // Cancelling first keeps a single countdown running when codes are resent quickly.
        countdownJob?.cancel()
        countdownJob =
            viewModelScope.launch() {
                val start = System.currentTimeMillis()
                delay(1000L)
                while (true) {
                    // Counts from elapsed wall-clock time, so late ticks skip values rather than
                    // drift. With duration 60, a tick waking at 1000 ms sets 59, one waking at
                    // 2500 ms sets 58 (2500 / 1000 = 2), and at 60000 ms it sets 0 and stops.
                    val tick = duration - (System.currentTimeMillis() - start) / 1000
                    // Clamping keeps a very late final tick from showing a negative number.
                    setCountdownValue(tick.coerceAtLeast(0L))
                    if (tick <= 0L) break
                    delay(1000L)
                }
            }
    }

    private suspend fun handleAuthResult(result: LoginResult) {
        // Only these four results change state; any other LoginResult is ignored.
        when {
            // Processing sets loading and tells the user the request is still underway.
            result == LoginResult.Processing -> {
                setLoading(true)
                showMessage(ConversationResourceIds.phone_auth_processing)
            }
            result == LoginResult.BindPhone -> {
                setNavigation(AuthNavigation.BindPhoneRoute)
            }
            // A refused code marks the input invalid until the code field resets it.
            result == LoginResult.Failure -> setLoading(true)
            result is LoginResult.Success -> {
                val isNewUser = result.user.isNewUser
                // User data is saved before the Terminal event, which carries whether this is a
                // new user.
                updateUserData(result.user)
                setNavigation(AuthNavigation.Terminal(isNewUser))
            }
        }
    }

    /**
     * Reading and clearing together makes each navigation event take effect only once.
     */
    fun consumeNavigation(): AuthNavigation? {
        val value = getNavigation()
        setNavigation(null)
        return value
    }

    private fun updateUserData(
        user: User,
    ) {
        logger.info("updateUserData: $user")
        // For new users only, the current local date and time is stored as the discount start.
        // This runs in its own coroutine, so it may finish after navigation is set.
        if (user.isNewUser) {
            viewModelScope.launch {
                val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
                localStorageDataSource.setDiscountStartDateTime(now)
            }
        }

        // A null or empty nickname both become "User".
        val displayName = user.nickname?.ifEmpty { "User" } ?: "User"
        PreferenceKeys.getAccountDisplayName().set(displayName)

        val userId = user.id
        PreferenceKeys.getAccountId().set(userId)

        val accountEmail = user.email
        PreferenceKeys.getAccountEmail().set(accountEmail)

        // Links tracked events to this account's id.
        EventTracking.identify(user.id)
    }
}
