package ai.lannero.account

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import tech.cylato.api.UserSession

// Mirrors the stored account preferences into observable state.
class DailyCardDrawAppBarKt : Logging, UserSession {
    private val uidState = mutableStateOf("")
    override var uid: String
        get() = uidState.value
        set(value) {
            uidState.value = value
        }

    /**
     * Whitespace-only uids count as signed out, as does the empty uid held before preferences are
     * first read.
     */
    override fun isSignedIn(): Boolean = uid.isNotBlank()

    private val displayNameState = mutableStateOf("")
    override val displayName: String
        get() = displayNameState.value

    private val emailState = mutableStateOf("")
    override val email: String
        get() = emailState.value

    override val signedInFlow: StateFlow<Boolean>

    init {
        val tokenPreference = PreferenceKeys.accountDisplayName
        // A missing key falls back to the preference's default value.
        Preference.data
            .map { it[tokenPreference.key] ?: tokenPreference.value }
            .onEach { displayNameState.value = it }
            .launchIn(DiskDispatch.scope + Dispatchers.Default)

        val namePreference = PreferenceKeys.accountEmail

        Preference.data
            .map { it[namePreference.key] ?: namePreference.value }
            .onEach { emailState.value = it }
            .launchIn(DiskDispatch.scope + Dispatchers.Default)

        val uidPreference = PreferenceKeys.accountId
        // uid is set only as a side effect here, so it stays current only through the eager
        // collection below.
        val stateFlow =
            Preference.data
                .map { it[uidPreference.key] ?: uidPreference.value }
                .onEach { uid = it }
                .map { it.isNotBlank() }

        // Readers see false until the stored uid is first read.
        signedInFlow = stateFlow.stateIn(DiskDispatch.scope, SharingStarted.Eagerly, initialValue = false)
    }
}
