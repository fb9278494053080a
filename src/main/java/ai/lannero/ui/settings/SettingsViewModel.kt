/*
 * Builds the settings screen state by combining local storage flags, the profile's purchased skins
 * and a quota usage held here into one SettingsUiState StateFlow. Quota usage starts null and
 * fills only when refreshQuota stores a fetched result, which toUserUsage turns into subscription
 * level, expiry and per-type counts. The other methods launch local storage writes on
 * viewModelScope.
 */
package ai.lannero.ui.settings

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.settings.model.QuinSubscription
import ai.lannero.ui.settings.model.SubscriptionLevel
import ai.lannero.ui.settings.model.UsageCount
import ai.lannero.ui.settings.model.UsageType
import ai.lannero.ui.settings.model.UserUsage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.SkinUseRequest
import quota.QuotaSession
import skin.SkinProduct
import tech.cylato.api.CountType
import tech.cylato.api.SkinType
import tech.cylato.api.credits.QuotaUsage
import java.time.Instant
import java.time.ZoneId

class SettingsViewModel(
    private val localStorageDataSource: LocalStorageDataSource,
    userProfileDatasource: UserProfileRepository,
    private val quotaUpdater: QuotaSession
) : ViewModel(), Logging {

    /**
     * Null maps to no subscription, no auto-renew and empty counts.
     */
    private val usageState = MutableStateFlow<QuotaUsage?>(null)

    /**
     * combine emits only after all three sources have emitted once; until then, and 3 s after the
     * last subscriber leaves, the initial value below applies.
     */
    val uiState = combine(
        localStorageDataSource.storageFlow,
        userProfileDatasource.profileFlow,
        usageState
    ) { storage, profile, usage ->
        val skins = SkinProducts.getSkinProducts().map { product ->
            val selected = profile.purchasedSkins.any { current ->
                current.isSkinSelected(product)
            }
            product.copy(owned = selected)
        }
        // Only skins with no matching purchase reach the state.
        val noOwnSkins = skins.filter { !it.owned }
        SettingsUiState(
            storage.hasNewMessage,
            noOwnSkins,
            storage.visitedSkinBanner,
            usage.toUserUsage()
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(3000),
        SettingsUiState(false, emptyList(), false, UserUsage(null, false, emptyList()))
    )

    /**
     * Level comes from the plan text before the first '-', so "pro-monthly" gives Advance and a
     * plan without '-' is matched whole; unknown plans give no subscription. A missing expiry
     * falls back to now in the system zone.
     */
    private fun QuotaUsage?.toUserUsage() = UserUsage(
        when (this?.subscription?.plan?.substringBefore('-')) {
            "basic" -> SubscriptionLevel.Basic
            "pro" -> SubscriptionLevel.Advance
            "max" -> SubscriptionLevel.Supreme
            else -> null
        }?.let { level ->
            QuinSubscription(
                level,
                (this?.subscription?.expiredAt() ?: Instant.now()).atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
            )
        },
        this?.isAutoRenew ?: false,
        this?.countV2?.map {
            UsageCount(
                when (it.type) {
                    CountType.FREE -> UsageType.Free
                    CountType.VIP -> UsageType.Vip
                    CountType.ADD_ON -> UsageType.AddOn
                },
                it.usedCount, it.totalCount
            )
        } ?: emptyList()
    )

    /**
     * DEFAULT compares the purchased skin with itself, so the default product counts as owned
     * whenever any skin was purchased; other requests match one type.
     */
    private fun SkinType.isSkinSelected(product: SkinProduct) =
        when (product.useRequest) {
            SkinUseRequest.DEFAULT -> this
            SkinUseRequest.CARD_SKIN_LOVE -> SkinType.Love
            SkinUseRequest.CARD_SKIN_PUPPET -> SkinType.Puppet
            SkinUseRequest.CARD_SKIN_CAT -> SkinType.Cat
        } == this

    fun refreshQuota() {
        viewModelScope.launch {
            // Fetch again if the state changed meanwhile
            while (true) {
                val origin = usageState.value
                val new = quotaUpdater.fetch()
                // compareAndSet fails if another refresh stored a different value during the
                // fetch, so the loop fetches again.
                if (usageState.compareAndSet(origin, new)) {
                    break
                }
            }
        }
    }

    fun syncSkinState() {
        // Before the first combined emission this reads the initial false, so nothing is written.
        if (!uiState.value.hasNewMessage) {
            return
        }
        viewModelScope.launch {
            localStorageDataSource.setHasNewMessage()
        }
    }

    fun clearLocalStorage() {
        viewModelScope.launch {
            localStorageDataSource.markSkinBannerVisited()
        }
    }
}
