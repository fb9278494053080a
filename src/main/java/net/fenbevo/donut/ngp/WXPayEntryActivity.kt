/*
 * Receives the result WeChat sends back after a payment request and turns it into a payment state
 * event. When the activity is created or gets a new intent, it passes the intent to the shared
 * WeChatPay.api, whose handleIntent calls back onResp. onResp reads the order that
 * WeChatPay.purchase saved in lastOrder and, on success, checks it with the backend. It posts the
 * outcome to WeChatPay.eventBus, then clears api and closes. WeChatPay.purchase must set api and
 * lastOrder before WeChat returns here.
 */
package net.fenbevo.donut.ngp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.InAppPurchaseType
import net.fenbevo.donut.payment.NoPayment
import net.fenbevo.donut.payment.PaymentFailed
import net.fenbevo.donut.payment.PaymentRecord
import net.fenbevo.donut.payment.PaymentSuccess
import net.fenbevo.donut.payment.SubscriptionType
import org.koin.android.ext.android.inject

open class WXPayEntryActivity : Activity(), IWXAPIEventHandler, Logging {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger.info("WXPay activity created.")
        // If api is null, for example after an earlier onResp cleared it, the intent is not
        // dispatched and no callback runs.
        WeChatPay.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        logger.info("WXPay new intent.")

        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent)
        WeChatPay.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        val info = WeChatPay.lastOrder
        logger.info("Response of WeChat pay, type: ${resp.type}, code: ${resp.errCode}, order: $info")
        // Koin resolves this lazily, so the view model is fetched only when a coroutine below
        // first uses it.
        val vm: WechatPayViewModel by inject()

        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                DiskDispatch.scope.launch {
                    // do query for order
                    if (info == null) {
                        // IAP order invalid
                        WeChatPay.eventBus.emit(PaymentFailed)
                        return@launch
                    }
                    // A success code from WeChat is not taken as proof of payment; the backend is
                    // asked whether this outTradeNo was paid.
                    val isPaid = vm.isOrderPaid(info.outTradeNo)
                    if (isPaid) {
                        // Only one-time purchases produce a PaymentRecord, stamped with the
                        // current time and the id that purchase stored as profileId. A paid
                        // subscription emits NoPayment instead.
                        when (val type = info.type) {
                            is InAppPurchaseType ->
                                WeChatPay.eventBus.emit(
                                    PaymentSuccess(
                                        listOf(
                                            PaymentRecord(
                                                null,
                                                null,
                                                System.currentTimeMillis(),
                                                info.profileId,
                                                type,
                                            ),
                                        ),
                                    ),
                                )
                            is SubscriptionType -> WeChatPay.eventBus.emit(NoPayment)
                        }
                    } else {
                        WeChatPay.eventBus.emit(PaymentFailed)
                    }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                DiskDispatch.scope.launch {
                    // On cancel, any known order is still confirmed with the backend, and the bus
                    // is reset instead of receiving PaymentFailed.
                    info?.outTradeNo?.let { vm.confirmOrder(it) }
                    WeChatPay.eventBus.reset()
                }
            }
            else -> {
                Toast.makeText(this, "WeChat Response type: ${resp.type}, code: ${resp.errCode}", Toast.LENGTH_LONG)?.show()
                WeChatPay.eventBus.emit(PaymentFailed)
            }
        }

        // Both coroutines run in DiskDispatch.scope, not in this activity's lifecycle, so they
        // carry on after finish.
        WeChatPay.api = null
        finish()
    }
}
