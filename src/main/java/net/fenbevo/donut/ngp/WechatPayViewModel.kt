/*
 * Forwards WeChat order queries from WXPayEntryActivity to PaymentApi: whether a trade number was
 * paid, and confirming it after a cancel.
 */
package net.fenbevo.donut.ngp

import androidx.lifecycle.ViewModel
import tech.cylato.api.payment.PaymentApi

class WechatPayViewModel(
    private val requester: PaymentApi,
) : ViewModel() {
    suspend fun isOrderPaid(outTradeNo: String): Boolean = requester.verifyPurchase(outTradeNo)

    suspend fun confirmOrder(outTradeNo: String) = requester.restorePurchases(outTradeNo)
}
