/*
 * Selects the monthly pro offer from the prices the base paywall delivers and buys it for the
 * signed-in user. The base class drives the overridden hooks, and the results are kept in Compose
 * state so the UI recomposes. The quota session is started before the base class is readied.
 */
package ai.lannero.ui.paywall.discount520

import ai.lannero.account.AccountGuard
import ai.lannero.ui.paywall.QuotaPaywallBase
import androidx.activity.ComponentActivity
import ai.lannero.ui.paywall.PaywallStatus
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.ProductType
import quota.QuotaSession
import tech.cylato.api.UserSession

class Paywall520ViewModel(
    private val accountInfo: UserSession,
    private val quotaUpdater: QuotaSession,
) : QuotaPaywallBase(accountInfo, null) {

    /**
     * Null until a price list containing MonthlyPro arrives, and set back to null by any later
     * list that lacks it.
     */
    private val selectedPriceState = mutableStateOf<DiscountOffer?>(null)

    private fun setSelectedPrice(price: DiscountOffer?) {
        selectedPriceState.value = price
    }

    override fun onPaywallShown() {
    }

    override fun onPricesUpdated(prices: List<DiscountOffer>) {
        // find keeps the first MonthlyPro entry, so for [YearlyPro, MonthlyPro] the second element
        // is chosen.
        val monthlyProPrice =
            prices.find { it.type == ProductType.MonthlyPro }
        logger.info("onSubscriptionPricesUpdate: $monthlyProPrice")
        setSelectedPrice(monthlyProPrice)
    }

    override fun onActivityReady(activity: ComponentActivity) {
        // Started before the base class's own activity setup runs.
        quotaUpdater.start()
        super.onActivityReady(activity)
    }

    /** Success once the server's usage shows the bought plan. */
    var purchaseStatus: PaywallStatus by mutableStateOf(PaywallStatus.Pricing.instance)
        private set

    override fun onPaywallConfirmed() {
        // This is the only assignment, so once Success is set the status never returns to Pricing
        // within this class.
        purchaseStatus = PaywallStatus.Success.instance
    }

    fun getSelectedPrice(): DiscountOffer? = selectedPriceState.value

    fun purchaseMonthlyPro(activity: ComponentActivity) {
        AccountGuard.requireSignedIn(accountInfo, activity) {
            // With no offer selected yet, the signed-in callback ends here without starting a
            // purchase.
            val currentSelectedPrice = getSelectedPrice() ?: return@requireSignedIn
            purchase(currentSelectedPrice, accountInfo.uid)
        }
    }
}
