/*
 * Runs the conversation screen's background work on its view model scope. Construction records one
 * app open in local storage on the disk dispatcher. syncUserProfile replaces the stored profile
 * only for signed-in users and swallows any failure. resetQuota starts the quota session, while
 * hasQuota reads readiness at once without waiting for that launch.
 */
package ai.lannero.ui.conversation

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import quota.QuotaSession
import tech.cylato.api.UserProfileService
import tech.cylato.api.UserSession

class ConversationViewModel(
    private val userRequester: UserProfileService,
    private val quota: QuotaSession,
    private val userProfileDataSource: UserProfileRepository,
    private val accountInfoProvider: UserSession,
    private val localStorageDataSource: LocalStorageDataSource,

    ) : ViewModel() {

    // 初始化 local storage 数据
    init {
        initializeLocalStorage()
    }

    // 初始化 local storage 数据
    private fun initializeLocalStorage() {
        viewModelScope.launch(DiskDispatch.dispatcher) {
            localStorageDataSource.increaseOpenTime()
        }
    }


    fun syncUserProfile() {
        viewModelScope.launch {
            runCatching {
                // Returning from the launch ends the coroutine quietly when signed out, so the
                // stored profile stays untouched.
                if (!accountInfoProvider.isSignedIn()) return@launch
                val profile = userRequester.fetchProfile()
                userProfileDataSource.replaceProfile(profile)
            }
        }
    }

    fun resetQuota() {
        viewModelScope.launch {
            quota.start()
        }
    }

    fun hasQuota(): Boolean {
        return quota.isReady()
    }

}
