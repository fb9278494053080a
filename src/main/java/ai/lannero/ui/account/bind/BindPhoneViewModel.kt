/*
 * Binds a phone number to the account and exposes the screen's UI state and a loading flag as
 * Compose state. bindPhone validates the number, sets loading, then calls the account requester in
 * viewModelScope. A failure with code 10003 raises the already-bound dialog flag, other failures
 * toast their message on Main, and success runs the callback on Main. The job's completion handler
 * clears loading.
 */
package ai.lannero.ui.account.bind

import account.AccountRequester
import ai.lannero.ui.account.auth.isValidPhoneNumber
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.showLongToast
import result.RequestResult

class BindPhoneViewModel(private val accountRequester: AccountRequester) : ViewModel() {

    /**
     * Replaced whole via copy so Compose sees each change; only this class assigns it.
     */
    var state by mutableStateOf(BindPhoneUiState())
        private set

    var loading by mutableStateOf(false)
        private set

    /**
     * A null message is skipped; a non-null one is toasted on the Main dispatcher.
     */
    private suspend fun showMessage(message: Any?) {
        withContext(Dispatchers.Main) {
            message?.let { showLongToast(it) }
        }
    }

    fun clearSentFlag() {
        state = state.copy(showHasBoundPhoneDialog = false)
    }

    fun clearPhoneInput() {
        val newState = state.copy(showHasBoundPhoneDialog = false)
        newState.phoneNumber.clearText()
        state = newState
    }

    fun bindPhone(onSuccess: (String) -> Unit) {
        val phoneNumber = state.phoneNumber.text.toString()
        // An invalid number returns silently, with no loading, request or message.
        if (isValidPhoneNumber(phoneNumber)) {
            loading = true
            viewModelScope.launch {
                when (val result = accountRequester.bindPhoneNumber(phoneNumber)) {
                    is RequestResult.Failure -> {
                        // Error code 10003 opens the already-bound dialog instead of a toast
                        if (result.code == 10003) {
                            state = state.copy(showHasBoundPhoneDialog = true)
                        } else {
                            showMessage(result.message)
                        }
                    }

                    RequestResult.Success -> {
                        withContext(Dispatchers.Main) {
                            onSuccess(phoneNumber)
                        }
                    }
                }
            }.invokeOnCompletion {
                // Runs however the job ends, including failure or cancellation.
                loading = false
            }
        }
    }
}
