package ai.lannero.ui.conversation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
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
        // The server answers an ended session with 401 and login false; other failures tell nothing.
        val login = try {
            userApi.getProfile().login
        } catch (e: HttpException) {
            if (e.code() != 401) return
            false
        } catch (e: Exception) {
            return
        }
        if (!login) accountInvalidated = true
    }
}
