/*
 * Backs a profile settings screen by exposing the locally stored profile as a StateFlow,
 * refreshing it once from the server at creation when signed in, and sending each edit to the
 * remote profile service. Every edit method turns its value into a string and goes through
 * updateProperty, which makes the remote call and writes the local repository only after the
 * service answers true. The result reaches the caller as a Boolean callback, and failures show a
 * shared error toast. Sign-out and the confirm flow share signOut, which reports completion
 * through invokeOnCompletion.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.account.AccountService
import ai.lannero.datastore.UserProfileRepository
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ai.lannero.datastore.model.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.Gender
import tech.cylato.api.UserProfileService
import tech.cylato.api.UserSession

class ProfileViewModel(
    private val accountInfoProvider: UserSession,
    private val userProfileDatasource: UserProfileRepository,
    private val userRequester: UserProfileService,
    private val accountDataClear: AccountService,
) : ViewModel(),
    Logging {
    init {
        // Refresh the cached profile from the server when signed in; failures are ignored.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // When signed out, nothing is fetched and the repository keeps whatever it already
                // holds.
                if (!accountInfoProvider.isSignedIn()) return@runCatching
                userRequester.fetchProfile()
                    .also { value ->
                        userProfileDatasource.replaceProfile(value)
                    }
            }
        }
    }

    /**
     * Starts as UserProfile.empty() until the repository emits. updateProperty treats that value
     * as "not loaded yet". The upstream flow stays active for 3 s after the last collector leaves.
     */
    val profile: StateFlow<UserProfile> = userProfileDatasource.profileFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), UserProfile.empty())

    /**
     * A blank or whitespace-only display name such as "  " falls back to the email.
     */
    val userName: String
        get() = accountInfoProvider.displayName.takeIf { it.isNotBlank() } ?: accountInfoProvider.email

    fun confirmSignOut(onFinished: () -> Unit) {
        viewModelScope.launch {
            // Comparing with true makes a null answer count as failure, the same as false.
            val isSuccess = userRequester.deleteProfile() == true
            if (isSuccess) {
                // signOut starts its own coroutine, so the toast below appears before sign-out
                // finishes, and onFinished runs later from that job's completion.
                signOut(onFinished)
                ToastUtils.showToast(ConversationResourceIds.dialog_logout_confirm)
            } else {
                ToastUtils.showToast(ConversationResourceIds.dialog_logout_confirm_deleted)
            }
        }
    }

    fun signOut(onSignOutComplete: () -> Unit) {
        viewModelScope
            .launch {
                accountDataClear.signOut()
            }.invokeOnCompletion {
                onSignOutComplete.invoke()
            }
    }

    fun updateBios(
        bios: String,
        onFinished: () -> Unit,
    ) {
        updateProperty(ProfileField.Bios, bios) { isSuccessful ->
            if (isSuccessful) {
                onFinished()
            } else {
                ToastUtils.showToast(ConversationResourceIds.profile_update_err_hint)
            }
        }
    }

    fun updateBirthday(
        birthday: String,
        onFinished: () -> Unit,
    ) {
        updateProperty(ProfileField.Birthday, birthday) { isSuccessful ->
            if (isSuccessful) {
                onFinished()
            } else {
                ToastUtils.showToast(ConversationResourceIds.profile_update_err_hint)
            }
        }
    }

    fun updateCardCover(cover: ThemeVariant) {
        // The cover travels as its sortIndex text and is parsed back with toInt in updateProperty,
        // so a sortIndex of 3 goes out as "3" and comes back as 3.
        updateProperty(ProfileField.CardCover, cover.sortIndex.toString()) { isSuccessful ->
            if (!isSuccessful) {
                ToastUtils.showToast(ConversationResourceIds.profile_update_err_hint)
            }
        }
    }

    fun updateGender(
        gender: Gender,
        onFinished: () -> Unit,
    ) {
        // The enum name is turned back into a Gender with Gender.valueOf inside updateProperty.
        updateProperty(ProfileField.Gender, gender.name) { isSuccessful ->
            if (isSuccessful) {
                onFinished()
            } else {
                ToastUtils.showToast(ConversationResourceIds.profile_update_err_hint)
            }
        }
    }

    fun updateNickName(nickname: String) {
        updateProperty(ProfileField.NickName, nickname) { isSuccessful ->
            if (!isSuccessful) {
                ToastUtils.showToast(ConversationResourceIds.profile_update_err_hint)
            }
        }
    }

    // The service is declared in its Java form: arguments go by position and the answer is a Boolean.
    private suspend fun update(
        nickname: String? = null,
        gender: Gender? = null,
        birthday: String?,
        bios: String? = null,
        cardCover: Int? = null,
    ): Boolean = userRequester.updateUserProfile(nickname, gender, birthday, bios, cardCover, null, null, null) == true

    /**
     * If the profile still equals UserProfile.empty() or the value is blank, nothing happens and
     * onResult is never called. In that case updateNickName("  ") shows no toast, and updateBios
     * never runs onFinished.
     */
    private fun updateProperty(
        property: ProfileField,
        value: String,
        onResult: (Boolean) -> Unit,
    ) {
        val current = profile.value
        if (current != UserProfile.empty() && value.isNotBlank()) {
            // update has no default for birthday, so every non-birthday edit resends the cached
            // birthday, or "" when it is null.
            val birthday = current.birthday.orEmpty()
            viewModelScope.launch {
                // In each branch the repository is written only after the service returns true,
                // and onResult gets the same result either way.
                when (property) {
                    ProfileField.NickName -> {
                        val result = update(nickname = value, birthday = birthday)
                        if (result) {
                            userProfileDatasource.updateNickname(value)
                        }
                        onResult(result)
                    }

                    ProfileField.Gender -> {
                        // valueOf throws on an unknown name; the only caller passes gender.name,
                        // which always matches.
                        val updatedGender = Gender.valueOf(value)
                        val result = update(gender = updatedGender, birthday = birthday)
                        if (result) {
                            userProfileDatasource.updateGender(value)
                        }
                        onResult(result)
                    }

                    ProfileField.Birthday -> {
                        // This is the one branch that sends the new value as the birthday instead
                        // of the cached one.
                        val result = update(birthday = value)
                        if (result) {
                            userProfileDatasource.updateBirthday(value)
                        }
                        onResult(result)
                    }

                    ProfileField.Bios -> {
                        val result = update(bios = value, birthday = birthday)
                        if (result) {
                            userProfileDatasource.updateBios(value)
                        }
                        onResult(result)
                    }

                    ProfileField.CardCover -> {
                        // toInt throws on text that is not a number; the only caller passes
                        // sortIndex.toString().
                        val updated = value.toInt()
                        val result =
                            update(
                                cardCover = updated,
                                birthday = birthday,
                            )
                        if (result) {
                            userProfileDatasource.updateCardCover(updated)
                        }
                        onResult(result)
                    }
                }
            }
        }
    }
}
