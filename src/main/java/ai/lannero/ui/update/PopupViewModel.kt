package ai.lannero.ui.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import tech.cylato.api.AuthApi
import java.time.LocalDate

/**
 * Asks the server (/api/check-popup) once whether a newer version is out. A non-zero popupCode with
 * a download link is an update; the dialog shows at most once a day unless the update is forced
 * (the server forbids cancelling).
 */
class PopupViewModel(private val authApi: AuthApi) : ViewModel() {

    sealed interface PopupState {
        data object None : PopupState

        data class UpdateAvailableState(
            val changelog: String?,
            val isForced: Boolean,
            val downloadUrl: String,
        ) : PopupState
    }

    var state by mutableStateOf<PopupState>(PopupState.None)
        private set

    private var update by mutableStateOf<PopupState.UpdateAvailableState?>(null)

    init {
        viewModelScope.launch {
            val response = runCatching { authApi.checkPopup() }.getOrNull() ?: return@launch
            Preference.put(PreferenceKeys.lastCheckUpdateTime, LocalDate.now().toString())
            val data = response.data
            val link = data?.actionLink
            val found = if (response.success && data.popupCode != 0 && !link.isNullOrBlank()) {
                PopupState.UpdateAvailableState(data.content, !data.canCancel(), link)
            } else {
                null
            }
            Preference.put(PreferenceKeys.hasNewVersion, found != null)
            update = found
            if (found != null && (found.isForced || Preference.get(PreferenceKeys.lastAlertUpdateTime) != LocalDate.now().toString())) {
                state = found
                setShown()
            }
        }
    }

    fun hasUpdate(): Boolean = update != null

    /** Whether the About page offers the update link. */
    fun isShowing(): Boolean = hasUpdate()

    fun setShowing(showing: Boolean) {
        state = if (showing) update ?: PopupState.None else PopupState.None
    }

    /** A forced update cannot be put away. */
    fun dismiss() {
        if ((state as? PopupState.UpdateAvailableState)?.isForced == true) return
        state = PopupState.None
    }

    /** Records the day the dialog was last offered, so that a non-forced update asks once a day. */
    fun setShown() {
        if (state is PopupState.UpdateAvailableState) {
            Preference.put(PreferenceKeys.lastAlertUpdateTime, LocalDate.now().toString())
        }
    }
}
