/*
 * Sells one test report on top of QuotaPaywallBase. Prices arrive through
 * onInAppPurchasePricesUpdate and fill products only when both the share-price and full-price
 * items are present. purchase marks the screen busy before handing the product to the base class.
 * onPaywallConfirmed is reached from a handled purchase or from a quota carrying a test-report
 * credit, and it clears the busy flag and sets purchased. A reported purchase failure only clears
 * the busy flag.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.paywall.QuotaPaywallBase
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.fenbevo.donut.payment.ExamProductType
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.ProductType
import tech.cylato.api.UserSession
import tech.cylato.api.credits.QuotaUsage

/**
 * Sells a test report. The report counts as bought only when the server's usage shows a
 * test-report credit; an order answered unpaid leaves it locked.
 */
class LockedReportViewModel(accountInfo: UserSession) : QuotaPaywallBase(accountInfo, ProductType.InAppPurchase) {
    private val state = MutableStateFlow(ReportState())
    val products: StateFlow<ReportState> = state

    var isPurchasing by mutableStateOf(false)
        private set

    init {
        // Collected for the view model's whole lifetime; only a true value clears isPurchasing, so
        // a false emission leaves a purchase in flight shown as busy.
        viewModelScope.launch { purchaseFailed.collect { if (it) isPurchasing = false } }
    }

    fun resetAll(activity: ComponentActivity) {
        reset()
        refresh(activity)
    }

    fun purchase(product: InAppPurchase) {
        isPurchasing = true
        // The cast selects the base class's purchase(PaymentProduct) overload instead of recursing
        // into this method.
        purchase(product as net.fenbevo.donut.payment.PaymentProduct)
    }

    /**
     * Both checks use the same rule: a count of 0 is no credit, and any count above zero is one.
     */
    override fun isNewUsage(usage: QuotaUsage): Boolean = usage.getTestReportCount() > 0

    override fun isUsageAllowed(usage: QuotaUsage): Boolean = usage.getTestReportCount() > 0

    override fun handlePurchase(usage: QuotaUsage?, purchaseDetails: List<Any>) = onPaywallConfirmed()

    override fun onPaywallConfirmed() {
        isPurchasing = false
        state.update { it.copy(purchased = true) }
    }

    /** A credit already at hand opens the report. */
    override fun onQuotaUsageUpdated(quota: QuotaUsage?) {
        super.onQuotaUsageUpdated(quota)
        // super runs first so the base class sees the new quota before this may mark the report
        // bought; a null quota changes nothing here.
        if (quota != null && quota.getTestReportCount() > 0) onPaywallConfirmed()
    }

    override fun onInAppPurchasePricesUpdate(prices: List<InAppPurchase>) {
        // The first EXAM_DISCOUNT item is the share price and the first EXAM item is the full
        // price; if either is missing, the state keeps its previous products.
        val share = prices.firstOrNull { it.type == ExamProductType.EXAM_DISCOUNT } ?: return
        val full = prices.firstOrNull { it.type == ExamProductType.EXAM } ?: return
        state.update { it.copy(products = ReportProduct(share, full)) }
    }
}
