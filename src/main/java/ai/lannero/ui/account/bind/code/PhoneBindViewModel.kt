/*
 * Manages phone binding state for a Compose screen: sendCode asks the account requester for a code
 * and then starts a countdown, and verifyCode submits a code and reacts to the bind result. Three
 * observable fields hold the countdown, a verified flag and a loading flag, and only this class
 * can write them. The countdown coroutine is kept in countdownJob, which startCountdown replaces
 * and onCleared cancels.
 */
package ai.lannero.ui.account.bind.code

import account.AccountRequester
import accountmodel.PhoneBindResult
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.User

class PhoneBindViewModel(
    private val accountRequester: AccountRequester,
) : ViewModel(),
    Logging {
    /**
     * Reads 60 before any code is sent; a new countdown keeps the old value until its first tick
     * one second later.
     */
    var countdownSeconds by mutableLongStateOf(60L)
        private set

    /**
     * At most one countdown runs, because startCountdown cancels this job before replacing it.
     */
    private var countdownJob: Job? = null

    var isVerified by mutableStateOf(false)
        private set

    var isLoading by mutableStateOf(false)
        private set

    override fun onCleared() {
        super.onCleared()
        countdownJob?.cancel()
        countdownJob = null
    }

    fun verifyCode(
        phoneNumber: String,
        code: String,
        onSuccess: (User) -> Unit,
    ) {
        isLoading = true
        viewModelScope
            .launch {
                val result = accountRequester.bindPhone(phoneNumber, code)
                // Only Verified and Success are handled; any other result changes nothing but the
                // loading flag.
                when {
                    result == PhoneBindResult.Verified -> {
                        isVerified = true
                        val resId = ConversationResourceIds.conversationResourceIdLowerC1
                        withContext(Dispatchers.Main.immediate) {
                            ToastUtils.showLongToast(resId)
                        }
                    }

                    result is PhoneBindResult.Success -> {
                        val resId = ConversationResourceIds.conversationResourceIdLowerD1
                        withContext(Dispatchers.Main.immediate) {
                            ToastUtils.showLongToast(resId)
                        }
                        // The callback runs only after the toast has been shown on the main
                        // thread.
                        onSuccess.invoke(result.user)
                    }
                }
            }.invokeOnCompletion {
                // This runs on normal completion, failure or cancellation, so loading is cleared
                // in every case.
                isLoading = false
            }
    }

    fun clearVerified() {
        isVerified = false
    }

    fun sendCode(phoneNumber: String) {
        viewModelScope
            .launch {
                accountRequester.sendCode(phoneNumber)
                // If sendCode throws, the coroutine ends and no countdown starts.
                startCountdown()
            }
    }

    fun startCountdown(duration: Long = 60) {
        countdownJob?.cancel()
        countdownJob =
            viewModelScope.launch(context = Dispatchers.IO) {
                val startTime = System.currentTimeMillis()
                delay(1000)
                // Recompute from the start time each tick so delays don't accumulate drift.
                while (true) {
                    // With duration 60, elapsed is 1 at 1 s and remaining is 59; at 60 s remaining
                    // is 0, which is written before the loop ends.
                    val elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000
                    val remaining = duration - elapsedSeconds
                    countdownSeconds = remaining.coerceAtLeast(0)
                    if (remaining <= 0) break
                    delay(1000)
                }
            }
    }
}
