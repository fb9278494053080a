/*
 * Backs a discount paywall screen on top of QuotaPaywallBase. When new offer prices are reported,
 * it stores the yearly pro discount offer and the regular yearly pro price string in Compose
 * state, which uiState exposes. A purchase waits for sign-in and then buys whatever discount offer
 * is in state at that moment. A confirmed purchase clears the stored discount start time and
 * tracks a success event.
 */
package ai.lannero.ui.discount

import ai.lannero.account.requireSignedIn
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.paywall.QuotaPaywallBase
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.ProductType
import quota.QuotaSession
import tech.cylato.api.UserSession

class DiscountViewModel(
    private val accountInfo: UserSession,
    private val quotaUpdater: QuotaSession,
    private val localStorageDataSource: LocalStorageDataSource
) : QuotaPaywallBase(
    accountInfo,
    null
) {

    /**
     * Compose state, so composables that read uiState recompose each time setState replaces the
     * whole value.
     */
    private val state = mutableStateOf(DiscountEventUiState())
    private fun setState(state: DiscountEventUiState) {
        this.state.value = state
    }

    val uiState: DiscountEventUiState
        get() = state.value

    override fun onSubscriptionPricesUpdated(prices: List<DiscountOffer>) {
        // find returns null when a type is missing, so the matching state field becomes null.
        val product = prices.find { it.type == ProductType.YearlyProDiscount }
        val originProduct = prices.find { it.type == ProductType.YearlyPro }
        logger.info("onSubscriptionPricesUpdate: $product")
        setState(
            DiscountEventUiState(
            product = product,
            originFormattedPrice = originProduct?.formattedPrice,
        )
        )
    }

    override fun onPaywallConfirmed() {
        // The discount is used up once purchased, so its start time is cleared
        viewModelScope.launch {
            localStorageDataSource.setDiscountStartDateTime(null)
        }

        // Tracked right away, without waiting for the launched storage write to finish.
        EventTracking.instance.track(TrackEvent.CustomEvent("paywall_success_discount"))
    }

    override fun refresh(activity: ComponentActivity) {
        // An exposure event is tracked on every refresh call, not only the first one.
        EventTracking.instance.track(TrackEvent.CustomEvent("paywall_exposure_discount"))
        quotaUpdater.start()
        super.refresh(activity)
    }

    fun purchaseDiscountProduct(activity: ComponentActivity) {
        accountInfo.requireSignedIn(activity) {
            // If no discount offer has arrived yet, the callback returns and no purchase starts.
            val product = uiState.product ?: return@requireSignedIn
            purchase(product, accountInfo.uid)
        }
    }
}
