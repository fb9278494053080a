/*
 * Drives the skin shop by combining profile updates with fetched prices into a SkinUiState that
 * gives each SkinUseRequest its price, ownership and text resources. purchaseSkin snapshots the
 * owned skins and then starts the inherited purchase flow. isNewUsage compares later profiles
 * against that snapshot, and handlePurchase raises a purchased flag that the screen reads and
 * clears. syncUsage writes the fetched profile to the repository, which feeds usageFlow and so
 * rebuilds the state.
 */
package ai.lannero.ui.skin

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.model.UserProfile
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.conversation.R
import ai.lannero.ui.paywall.PaywallBase
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.ProductType
import net.fenbevo.donut.payment.SkinUseRequest
import skins.SkinItem
import tech.cylato.api.SkinType
import tech.cylato.api.UserProfileService
import tech.cylato.api.UserSession

class SkinViewModel(
    private val accountInfo: UserSession,
    private val userRequester: UserProfileService,
    private val userProfileDatasource: UserProfileRepository,
) : PaywallBase<UserProfile>(accountInfo, ProductType.InAppPurchase) {

    /**
     * Re-emits the purchased skin list of every stored profile, with no filtering of repeats.
     */
    private val usageFlow = flow {
        userProfileDatasource.profileFlow.collect { userUsage ->
            emit(userUsage.purchasedSkins)
        }
    }

    override fun isUsageAllowed(usage: UserProfile): Boolean = false
    /**
     * True once a profile's purchased list differs from the snapshot taken in purchaseSkin. For
     * example, a snapshot of [Cat] and a profile with [Cat, Love] counts as new.
     */
    override fun isNewUsage(usage: UserProfile): Boolean =
        usage.purchasedSkins != purchasedSkins

    /**
     * Ignores both arguments apart from logging and only raises the purchased flag, which
     * clearPurchased resets.
     */
    override fun handlePurchase(usage: UserProfile?, purchaseDetails: List<Any>) {
        logger.info("onInAppPurchase: $purchaseDetails")
        setPurchased(true)
    }

    override fun onInAppPurchasePricesUpdate(prices: List<InAppPurchase>) {
        logger.info("onInAppPurchasePricesUpdate: $prices")
        pricesState.update { prices }
    }

    override fun onPricesUpdateFailed() {
        logger.debug("onPricesUpdateFailed")
    }

    /**
     * Owned skins as of the last purchaseSkin call; empty until then.
     */
    private var purchasedSkins: List<SkinType> = emptyList()

    private val pricesState = MutableStateFlow<List<InAppPurchase>>(emptyList())

    /**
     * In this class only startLoading sets it true and only onCleared sets it back to false.
     */
    private val loadingState = mutableStateOf(false)
    fun startLoading() = setLoading(true)
    private fun setLoading(isLoading: Boolean) {
        loadingState.value = isLoading
    }

    private val purchasedState = mutableStateOf(false)


    private fun setPurchased(isPurchased: Boolean) {
        purchasedState.value = isPurchased
    }

    // The default skin matches any owned skin.
    private fun matchesSkinUsage(
        skinType: SkinUseRequest,
        skin: SkinType
    ): Boolean {
        return when (skinType) {
            SkinUseRequest.DEFAULT -> skin
            SkinUseRequest.CARD_SKIN_CAT -> SkinType.Cat
            SkinUseRequest.CARD_SKIN_LOVE -> SkinType.Love
            SkinUseRequest.CARD_SKIN_PUPPET -> SkinType.Puppet
        } == skin
    }

    /**
     * Recomputed whenever either the purchased list or the price list emits. Upstream stays active
     * 5 seconds after the last collector leaves, and before the first collection the value is an
     * empty SkinUiState.
     */
    private val uiState = combine(usageFlow, pricesState) { usage, prices ->
        val skins = SkinUseRequest.all().map { skinType ->
            val identify = when(skinType) {
                SkinUseRequest.DEFAULT -> TarotSkinIdentify.Classic
                SkinUseRequest.CARD_SKIN_CAT -> TarotSkinIdentify.Cat
                SkinUseRequest.CARD_SKIN_LOVE -> TarotSkinIdentify.Love
                SkinUseRequest.CARD_SKIN_PUPPET -> TarotSkinIdentify.Puppet
            }
            // The price is the first InAppPurchase with the same type, or null when none was
            // fetched. Ownership uses matchesSkinUsage, so with an empty purchased list no item is
            // owned, DEFAULT included; with [Love], only DEFAULT and CARD_SKIN_LOVE are owned.
            SkinItem(
                identify,
                skinType,
                prices.firstOrNull { it.type == skinType },
                usage.any { matchesSkinUsage(skinType, it) },
                when(skinType) {
                    SkinUseRequest.DEFAULT -> R.string.tarot_skin_styles_classic
                    SkinUseRequest.CARD_SKIN_LOVE -> R.string.tarot_skin_styles_love
                    SkinUseRequest.CARD_SKIN_PUPPET -> R.string.tarot_skin_styles_puppet
                    SkinUseRequest.CARD_SKIN_CAT -> R.string.tarot_skin_styles_cat
                },
                when(skinType) {
                    SkinUseRequest.DEFAULT -> null
                    SkinUseRequest.CARD_SKIN_CAT -> R.string.tarot_skin_styles_description_cat
                    SkinUseRequest.CARD_SKIN_LOVE -> R.string.tarot_skin_styles_description_love
                    SkinUseRequest.CARD_SKIN_PUPPET -> R.string.tarot_skin_styles_description_puppet
                }
            )
        }
        SkinUiState(
            purchasedSkins = usage,
            skins = skins
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SkinUiState())

    override fun onCleared() {
        super.onCleared()
        setLoading(false)
    }

    /**
     * Reads only the current state value, so it returns null before uiState has produced skins or
     * when no item has that identify.
     */
    fun findSkin(identify: TarotSkinIdentify) = uiState.value.skins.firstOrNull { it.identify == identify }
    fun getLoadingState() = loadingState.value
    fun getUiState() = uiState
    fun clearPurchased() {
        setPurchased(false)
    }
    fun getPurchasedState() = purchasedState.value
    fun purchaseSkin(skin: InAppPurchase?) {
        skin ?: return
        // The snapshot is taken before the purchase so that isNewUsage can tell when the profile
        // gains a skin.
        purchasedSkins = uiState.value.purchasedSkins
        purchase(skin, accountInfo.uid)
    }
    override suspend fun syncUsage(): UserProfile? = withContext(Dispatchers.IO) {
        // Any failure of the fetch or the store yields null instead of throwing. On success the
        // stored profile is replaced, and the change reaches uiState through usageFlow.
        runCatching {
            userRequester.fetchProfile().also {
                userProfileDatasource.replaceProfile(it)
            }
        }.getOrNull()
    }
}
