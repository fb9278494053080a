package ai.lannero.ui.personality

import net.fenbevo.donut.payment.InAppPurchase

/** The two ways to unlock a report: the price after sharing, and the full price. */
data class ReportProduct(
    val shareProduct: InAppPurchase,
    val fullProduct: InAppPurchase,
)
