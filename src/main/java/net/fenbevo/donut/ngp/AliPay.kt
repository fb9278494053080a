/*
 * Tracks the outcome of an AliPay payment in a private PaymentStateStore, and purchases exposes
 * that store as a flow. Results arrive as Handler messages, and the companion's handleResult maps
 * the status in each message to success, cancellation or failure on the store.
 */
package net.fenbevo.donut.ngp

import android.os.Handler
import android.os.Message
import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.PaymentFailed
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentServiceBase
import net.fenbevo.donut.payment.PaymentStateStore
import net.fenbevo.donut.payment.PaymentSuccess
import net.fenbevo.donut.payment.ProductType

class AliPay : PaymentServiceBase(), Logging {
    override val purchases: Flow<PaymentStateStore.PaymentState>
        get() = store.states()

    override suspend fun purchase(product: PaymentProduct, id: String) {
        TODO("Not yet implemented")
    }

    override fun restore(userId: String, productType: ProductType?) {
        TODO("Not yet implemented")
    }

    private val store = PaymentStateStore()

    /**
     * The callback runs on the looper of the thread that builds the instance. Returning false lets
     * the Handler's own handleMessage run afterwards.
     */
    private val handler = Handler { handleResult(this, it) }

    companion object {
        private fun handleResult(ali: AliPay, msg: Message): Boolean {
            // Only messages with what 0 are read, and others leave the store unchanged. A null or
            // non-map obj, or any other exception, is recorded as PaymentFailed.
            if (msg.what == 0) {
                try {
                    val status: String? = (msg.obj as Map<String, String>)["resultStatus"]
                    // Status "9000" records success with an empty purchase list and "6001"
                    // cancels. Every other value, including a missing key, fails.
                    if (status == "9000") {
                        ali.store.setState(PaymentSuccess(listOf()))
                    } else if (status == "6001") {
                        ali.store.cancel()
                    } else {
                        ali.store.setState(PaymentFailed)
                        ali.logger.debug("Failed to pay by AliPay, result: ${msg.obj}")
                    }
                } catch (e: Exception) {
                    ali.store.setState(PaymentFailed)
                    ali.logger.debug("Unexpected exception by AliPay: $e")
                }
            }
            return false
        }
    }
}
