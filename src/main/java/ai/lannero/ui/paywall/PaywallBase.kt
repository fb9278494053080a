package ai.lannero.ui.paywall

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.InAppProductsLoaded
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.NoPayment
import net.fenbevo.donut.payment.PaymentFailed
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentService
import net.fenbevo.donut.payment.PaymentServiceBase
import net.fenbevo.donut.payment.PaymentStateStore
import net.fenbevo.donut.payment.PaymentSuccess
import net.fenbevo.donut.payment.ProductType
import net.fenbevo.donut.payment.PurchaseDetails
import net.fenbevo.donut.payment.SubscriptionProductsLoaded
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import tech.cylato.api.UserSession

/**
 * A screen that sells products of [productType] (both kinds when null) through the [PaymentService]
 * made for its activity. It lists the products, buys one, and after a paid order reads the usage
 * [U] again from the server: only that usage, never the client's word, tells what was bought.
 */
abstract class PaywallBase<U : Any>(
    private val accountInfo: UserSession,
    private val productType: ProductType?,
) : ViewModel(), Logging, KoinComponent {
    private var service: PaymentService? = null
    private var events: Job? = null

    private val usageState = MutableStateFlow<U?>(null)
    private val failedState = MutableStateFlow(false)

    /** The usage last read from the server. */
    val usage: StateFlow<U?> = usageState

    /** True after an order came back unpaid or could not be checked, until the next purchase or a paid answer. */
    val purchaseFailed: StateFlow<Boolean> = failedState

    /** Reads the usage from the server; null when it can't be read. */
    open suspend fun syncUsage(): U? = loadUsage()

    open suspend fun loadUsage(): U? = null

    open fun isSubscribed(usage: U?): Boolean = false

    open fun isQuotaExceeded(usage: U?): Boolean = false

    /** The usage already gives what this paywall sells. */
    open fun isUsageAllowed(usage: U): Boolean = isSubscribed(usage)

    /** The usage read after a purchase differs from the one before. */
    open fun isNewUsage(usage: U): Boolean = true

    open fun handlePurchase(usage: U?, purchaseDetails: List<Any>) =
        onPurchaseCompleted(usage, purchaseDetails.filterIsInstance<PurchaseDetails>())

    open fun onPurchaseCompleted(quota: U?, paymentDetails: List<PurchaseDetails>) {}

    open fun onQuotaUsageUpdated(quota: U?) {
        usageState.value = quota
    }

    open fun onInAppPurchasePricesUpdate(prices: List<InAppPurchase>) = onInAppPricesUpdated(prices)

    open fun onInAppPricesUpdated(prices: List<InAppPurchase>) {}

    open fun onSubscriptionPricesUpdated(prices: List<DiscountOffer>) = onPricesUpdated(prices)

    open fun onPricesUpdated(prices: List<DiscountOffer>) {}

    open fun onPricesUpdateFailed() {}

    /** The usage shows the purchase: the paywall has done its job. */
    open fun onPaywallConfirmed() {}

    /** The paywall is on screen for the first time. */
    open fun onPaywallShown() {}

    open fun onActivityReady(activity: ComponentActivity) = refresh(activity)

    /** Makes the payment service for [activity], listens to it, and loads the products and usage. */
    open fun refresh(activity: ComponentActivity) {
        val payment = service ?: get<PaymentService> { parametersOf(activity) }.also { service = it }
        if (events == null) {
            events = viewModelScope.launch { payment.observePurchases().collect { onPaymentState(it) } }
            onPaywallShown()
        }
        (payment as? PaymentServiceBase)?.refresh(accountInfo.uid, productType)
        viewModelScope.launch { onQuotaUsageUpdated(syncUsage()) }
    }

    /** Asks the payment service to restore what this account bought before. */
    fun restorePurchase() {
        service?.restore(accountInfo.uid, productType)
    }

    open fun reset() {
        failedState.value = false
    }

    fun purchase(product: PaymentProduct, id: String = accountInfo.uid) {
        val payment = service ?: return onPricesUpdateFailed()
        failedState.value = false
        viewModelScope.launch { payment.purchase(product, id) }
    }

    private fun onPaymentState(state: PaymentStateStore.PaymentState) {
        logger.info("payment state: $state")
        when (state) {
            is SubscriptionProductsLoaded -> onSubscriptionPricesUpdated(state.products)
            is InAppProductsLoaded -> onInAppPurchasePricesUpdate(state.products)
            is PaymentSuccess -> viewModelScope.launch {
                val now = syncUsage()
                onQuotaUsageUpdated(now)
                if (now != null && isNewUsage(now)) {
                    failedState.value = false
                    handlePurchase(now, state.records)
                } else failedState.value = true
            }
            NoPayment -> viewModelScope.launch {
                val now = syncUsage()
                onQuotaUsageUpdated(now)
                if (now != null && isUsageAllowed(now)) {
                    failedState.value = false
                    onPaywallConfirmed()
                } else failedState.value = true
            }
            PaymentFailed -> failedState.value = true
            PaymentStateStore.Idle -> Unit
        }
    }
}
