/*
 * Drives the product paywall by keeping subscription offers, in-app purchases and the selected
 * plan in three flows and combining them into a PaywallState for the UI. The price overrides fill
 * the two product flows; subscriptions may first be rewritten for a promotion, and both lists are
 * sorted. Purchase, confirmation and quota overrides set paywallStatus to Success and send
 * analytics events. The purchase and quota overrides also report to an optional result callback.
 * refresh starts a quota fetch before handing over to the base class, and reset clears the
 * callback after the base reset.
 */
package ai.lannero.ui.paywall.compose

import ai.lannero.account.requireSignedIn
import ai.lannero.ui.paywall.QuotaPaywallBase
import ai.lannero.ui.popup.SubscriptionPopupViewModel
import androidx.activity.ComponentActivity
import ai.lannero.ui.paywall.PaywallStatus
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentType
import net.fenbevo.donut.payment.ProductType
import net.fenbevo.donut.payment.PurchaseDetails
import net.fenbevo.donut.payment.PurchaseType
import net.fenbevo.donut.payment.SubscriptionDuration
import quota.QuotaSession
import tech.cylato.api.UserSession
import tech.cylato.api.credits.QuotaUsage

class ProductPaywallViewModel(
    private val accountInfo: UserSession,
    private val quotaUpdater: QuotaSession,
    private val source: String,
    private val hidePrices: Boolean,
) : QuotaPaywallBase(accountInfo = accountInfo) {
    /**
     * An optional listener told whether a purchase or quota update succeeded; reset sets it back
     * to null.
     */
    private var onPurchaseResult: ((Boolean) -> Unit)? = null

    /** Success once the server's usage shows the purchase; the paywall then gives way to the congratulation screen. */
    var paywallStatus: PaywallStatus by mutableStateOf(PaywallStatus.Pricing.instance)
        private set

    private val subscriptionProducts = MutableStateFlow<List<DiscountOffer>>(emptyList())
    private val inAppProducts = MutableStateFlow<List<InAppPurchase>>(emptyList())
    private val selectedPlan = MutableStateFlow<PurchaseType>(ProductType.YearlyBasic)

    /**
     * The state stays Loading while both product lists are empty. As soon as either list has an
     * entry, it becomes Success, so two in-app items with no subscriptions already give a Success.
     */
    val state =
        combine(subscriptionProducts, inAppProducts, selectedPlan) { subscriptions, inApp, product ->
            if (subscriptions.isEmpty() && inApp.isEmpty()) {
                PaywallState.Loading
            } else {
                PaywallState.Success(
                    selectedProduct = product,
                    displayProducts = buildProductState(subscriptions, inApp),
                )
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(3_000),
            PaywallState.Loading,
        )

    override fun onPurchaseCompleted(
        quota: QuotaUsage?,
        paymentDetails: List<PurchaseDetails>,
    ) {
        onInAppPurchase(
            quota = quota,
            purchaseDetails = paymentDetails,
        )
    }

    /**
     * For example, counts of 7, none and 1 end up ordered none, 1, 7.
     */
    override fun onInAppPricesUpdated(prices: List<InAppPurchase>) {
        logger.info("onInAppPurchasePricesUpdate: $prices")
        // Non-counted purchase types sort first with a count of 0
        inAppProducts.value = prices.sortedBy { (it.type as? PaymentType)?.count ?: 0 }
    }

    override fun onPricesUpdateFailed() {
        logger.error("onPricesUpdateFailed")
    }

    override fun onQuotaUsageUpdated(quota: QuotaUsage?) {
        onSubscriptionUsageUpdated(quota)
    }

    override fun onSubscriptionPricesUpdated(prices: List<DiscountOffer>) {
        logger.info("onSubscriptionPricesUpdate: $prices")
        // Each update replaces the whole list; after any promo rewrite, offers are ordered by
        // ascending tier.
        subscriptionProducts.value =
            prices
                .map { product ->
                    val shouldReplace =
                        product.type == ProductType.MonthlyPro &&
                            SubscriptionPopupViewModel.isPromoActive()
                    // Only MonthlyPro is rewritten, and only while the promo check returns true;
                    // its displayed and numeric price fields are overwritten with fixed values.
                    if (shouldReplace) {
                        product.copy(
                            displayPrice = "¥15.8",
                            amount = "15.8",
                            monthlyAmount = "0.52",
                        )
                    } else {
                        product
                    }
                }.sortedBy { it.type.tier }
    }

    /**
     * The Firebase event always fires. The Mixpanel event needs the selected plan to match a
     * subscription offer's type, since it reports that offer's amount and currency.
     */
    override fun onPaywallConfirmed() {
        paywallStatus = PaywallStatus.Success.instance
        EventTracking.track(
            TrackEvent.CustomEvent("subscription_paywall_success"),
            AnalyticsProvider.Firebase,
        ) {
            put("from", source)
            put("plan", selectedPlan.value.id)
        }
        val product = subscriptionProducts.value.find { it.type == selectedPlan.value }
        if (product != null) {
            EventTracking.track(
                TrackEvent.CustomEvent("subscribe_succeeded"),
                AnalyticsProvider.Mixpanel,
            ) {
                put("product_id", product.type.id)
                put("amount", product.amount)
                put("currency", product.currency)
            }
        }
    }

    /**
     * The fetch is launched inside the block passed to requireSignedIn, and it runs
     * asynchronously. super.refresh is therefore called without waiting for it to finish.
     */
    override fun refresh(activity: ComponentActivity) {
        accountInfo.requireSignedIn(activity) {
            viewModelScope.launch { quotaUpdater.fetch() }
        }
        super.refresh(activity)
    }

    override fun reset() {
        super.reset()
        onPurchaseResult = null
    }

    /**
     * The status changes only for a non-empty purchase list, and the result callback receives the
     * same non-empty check. An empty list reports false and leaves paywallStatus as it was.
     */
    protected open fun onInAppPurchase(
        quota: QuotaUsage?,
        purchaseDetails: List<PurchaseDetails>,
    ) {
        logger.info("onInAppPurchase: $purchaseDetails")
        if (purchaseDetails.isNotEmpty()) paywallStatus = PaywallStatus.Success.instance
        purchaseDetails.forEach {
            trackPurchase(it.productType)
        }
        onPurchaseResult?.invoke(purchaseDetails.isNotEmpty())
    }

    /**
     * The base handling runs first. An event is tracked only when the usage carries a subscription
     * plan. The callback is told true even for a null quota.
     */
    protected open fun onSubscriptionUsageUpdated(quota: QuotaUsage?) {
        super.onQuotaUsageUpdated(quota)
        quota?.subscription?.plan?.let { plan ->
            EventTracking.track(
                TrackEvent.CustomEvent("subscription_paywall_success"),
                AnalyticsProvider.Firebase,
            ) {
                put("from", source)
                put("plan", plan)
            }
        }
        onPurchaseResult?.invoke(true)
    }

    /**
     * The signed-in user's uid is attached to every purchase started here.
     */
    fun purchaseProduct(product: PaymentProduct) {
        purchase(product, accountInfo.uid)
    }

    /**
     * When hidePrices is set, subscriptions become an empty map while the in-app list is still
     * passed through. Otherwise YearlyProDiscount is dropped, and offers are grouped by duration
     * and then keyed by tier. If two Month offers share a tier, associateBy keeps the later one.
     */
    private fun buildProductState(
        subscriptions: List<DiscountOffer>,
        inApp: List<InAppPurchase>,
    ): PaymentProductState {
        val subscriptionsState =
            if (hidePrices) {
                emptyMap()
            } else {
                subscriptions
                    .filterNot { it.type == ProductType.YearlyProDiscount }
                    .groupBy { product ->
                        when (product.type.duration) {
                            SubscriptionDuration.Week -> PayDuration.Week
                            SubscriptionDuration.Month -> PayDuration.Month
                            SubscriptionDuration.Quarter -> PayDuration.Quarter
                            SubscriptionDuration.Year -> PayDuration.Year
                        }
                    }.mapValues { (_, products) ->
                        products.associateBy { it.type.tier.toPayLevel() }
                    }
            }

        return PaymentProductState(
            flex = inApp,
            subscriptions = subscriptionsState,
        )
    }

    /**
     * Only these four types produce events; any other type returns before either event is sent.
     */
    private fun trackPurchase(productType: PurchaseType) {
        val plan =
            when (productType) {
                ProductType.Monthly -> "month"
                ProductType.Yearly -> "year"
                PaymentType.OneTime -> "single"
                PaymentType.SevenTimes -> "septuple"
                else -> return
            }

        EventTracking.track(
            TrackEvent.CustomEvent("subscription_paywall_success"),
            AnalyticsProvider.Firebase,
        ) {
            put("from", source)
            put("plan", plan)
        }

        EventTracking.track(
            TrackEvent.CustomEvent("purchase_succeeded"),
            AnalyticsProvider.Mixpanel,
        ) {
            put("product_id", productType.id)
        }
    }

    /**
     * flex holds the in-app purchases. subscriptions nests offers by pay duration and then by plan
     * tier, with at most one offer per pair.
     */
    data class PaymentProductState(
        val flex: List<InAppPurchase>,
        val subscriptions: Map<PayDuration, Map<PlanTier, DiscountOffer>>,
    )
}
