/*
 * A product callback that ignores the product it is given.
 */
package ai.lannero.ui.paywall.compose

import net.fenbevo.donut.payment.PaymentProduct

val ProductConsumer = { it: PaymentProduct ->
    // No operation
}
