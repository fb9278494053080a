/*
 * Adapts WechatPayApi to the PaymentApi contract, running each call on the IO dispatcher and
 * logging any thrown error instead of rethrowing it. Checkout creation yields the order data or
 * null, while verification and restore yield the server's success flag or false.
 */
package tech.cylato.api.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging

class WechatPaymentRepository(
    private val api: WechatPayApi
) : PaymentApi, Logging {

    override suspend fun createCheckout(playKey: String): WechatPayData? =
        withContext(Dispatchers.IO) {
            runCatching {
                api.createPay(
                    WechatPayRequest(planKey = playKey)
                ).let {
                    if (it.success) {
                        // return@let leaves only the let lambda, so the data becomes the
                        // runCatching result.
                        return@let it.data
                    }
                    logger.debug("failed to create wechat pay: ${it.errorMessage}")
                    // A server-reported failure becomes null, like a thrown error, but is logged
                    // only at debug level.
                    null
                }
            }.onFailure { logger.error("Failed to create wechat pay", it) }
                .getOrNull()
        }

    override suspend fun verifyPurchase(outTradeNo: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            api.queryPay(QueryWechatPayRequest(outTradeNo)).success
        }.onFailure { logger.error("Failed to query wechat pay", it) }
            .getOrDefault(false)
    }

    override suspend fun restorePurchases(outTradeNo: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // Restoring closes the order through closePay.
            api.closePay(QueryWechatPayRequest(outTradeNo)).success
        }.onFailure { logger.error("Failed to close wechat pay", it) }
            .getOrDefault(false)
    }

}
