package ai.lannero.ui.conversation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import tech.cylato.api.UserApi
import tech.cylato.api.UserSession

/**
 * Watches whether the server still knows the signed-in account: a profile answer with login false
 * means the session was invalidated, and the shell then clears the account and asks for sign-in.
 */
class MainViewModel(private val session: UserSession, private val userApi: UserApi) : ViewModel() {
    var accountInvalidated by mutableStateOf(false)
        private set

    /** From now on, resets the flag whenever the session signs out or in again; returns at once. */
    fun observeAccount() {
        viewModelScope.launch { session.observeState().collect { accountInvalidated = false } }
    }

    suspend fun checkAccount() {
        if (!session.isSignedIn) return
        val response = runCatching { userApi.getProfile() }.getOrNull() ?: return
        if (!response.login) accountInvalidated = true
    }
}
