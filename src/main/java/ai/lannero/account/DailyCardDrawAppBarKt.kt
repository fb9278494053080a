/*
 * Implements UserSession by copying three stored preferences (display name, email and account id)
 * into Compose state that the getters read. Each preference is collected in its own coroutine
 * started at construction. Until the store first emits, the getters return empty strings. Sign-in
 * status is derived from a nonblank uid.
 */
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
    override fun getUid(): String = uidState.value

    /**
     * Blank counts as absent, so a whitespace-only uid such as "  " reads as signed out.
     */
    override fun isSignedIn(): Boolean = getUid().isNotBlank()

    private val displayNameState = mutableStateOf("")
    override fun getDisplayName(): String = displayNameState.value

    private val emailState = mutableStateOf("")
    override fun getEmail(): String = emailState.value

    private val signedInFlow: StateFlow<Boolean>

    override fun observeState(): StateFlow<Boolean> = signedInFlow

    init {
        val tokenPreference = PreferenceKeys.accountDisplayName
        // A missing key falls back to the preference's default value.
        Preference.data
            .map { it[tokenPreference.key] ?: tokenPreference.default }
            .onEach { displayNameState.value = it }
            .launchIn(DiskDispatch.scope + Dispatchers.Default)

        val namePreference = PreferenceKeys.accountEmail

        Preference.data
            .map { it[namePreference.key] ?: namePreference.default }
            .onEach { emailState.value = it }
            .launchIn(DiskDispatch.scope + Dispatchers.Default)

        val uidPreference = PreferenceKeys.accountId
        // uidState is written as a side effect of this chain, so it updates only while the stateIn
        // collection below is running.
        val stateFlow =
            Preference.data
                .map { it[uidPreference.key] ?: uidPreference.default }
                .onEach { uidState.value = it }
                .map { it.isNotBlank() }

        // Eagerly starts collecting at once, even with no observers. Observers see false until the
        // first emission; after that, a stored uid such as "u1" yields true.
        signedInFlow = stateFlow.stateIn(DiskDispatch.scope, SharingStarted.Eagerly, initialValue = false)
    }
}
