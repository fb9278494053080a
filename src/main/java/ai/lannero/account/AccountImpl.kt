package ai.lannero.account

import ai.lannero.data.InAppMessageRepository
import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.onboarding.OnboardingViewModel
import cache.CacheRegistry
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.set
import quota.QuotaSession

/**
 * Sign-out clears the quota session and every store passed in here; the class itself holds no
 * other state.
 */
class AccountImpl(
    private val quota: QuotaSession,
    private val localStorageDataSource: LocalStorageDataSource,
    private val userProfileDatasource: UserProfileRepository,
    private val inAppMessageRepository: InAppMessageRepository,
) : AccountService, Logging {
    /**
     * The steps run in order with no catch, so a throw from any clear stops the stores after it
     * from being cleared.
     */
    override suspend fun signOut() {
        logger.info("Sign out")

        // Each set() writes to the preference store asynchronously and logs failures
        PreferenceKeys.accountDisplayName.set("")
        PreferenceKeys.accountId.set("")
        PreferenceKeys.accountEmail.set("")
        PreferenceKeys.userHasReportAskQuestion.set(false)
        OnboardingViewModel.resetOnboarding()
        EventTracking.flushAll()

        quota.clear()

        CacheRegistry.getInstance().clear()

        userProfileDatasource.clear()

        localStorageDataSource.clear()

        inAppMessageRepository.clear()
    }
}
