/*
 * Holds the discounted offer and the regular price text shown beside it; both are null until
 * prices arrive.
 */
package ai.lannero.ui.discount

import net.fenbevo.donut.payment.DiscountOffer

data class DiscountEventUiState(
    val product: DiscountOffer? = null,
    val originFormattedPrice: String? = null
)
