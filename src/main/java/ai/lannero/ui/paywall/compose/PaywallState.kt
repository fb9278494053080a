/*
 * The paywall screen shows a loading state until products exist, then the chosen plan and the
 * products on offer.
 */
package ai.lannero.ui.paywall.compose

import net.fenbevo.donut.payment.PurchaseType

sealed interface PaywallState {
    data object Loading : PaywallState

    data class Success(
        val selectedProduct: PurchaseType,
        val displayProducts: ProductPaywallViewModel.PaymentProductState,
    ) : PaywallState
}
