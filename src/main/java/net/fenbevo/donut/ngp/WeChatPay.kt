/*
 * Starts WeChat payments for products drawn from fixed in-app and subscription lists, and reports
 * product lists and failures through a shared PaymentStateStore. refresh emits the lists. purchase
 * checks the product against them, asks the backend for a checkout and saves the order in
 * lastOrder. It then builds a PayReq from the returned parameters and sends it through a new
 * IWXAPI kept in api. WXPayEntryActivity later reads api and lastOrder from the companion and
 * emits the final result on the same eventBus, which paymentState exposes as a flow.
 */
package net.fenbevo.donut.ngp

import android.widget.Toast
import androidx.activity.ComponentActivity
import app.appconfig.AppContext
import app.appconfig.StringResources
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.ExamProductType
import net.fenbevo.donut.payment.InAppProductsLoaded
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentServiceBase
import net.fenbevo.donut.payment.PaymentStateStore
import net.fenbevo.donut.payment.PaymentType
import net.fenbevo.donut.payment.ProductType
import net.fenbevo.donut.payment.SkinUseRequest
import net.fenbevo.donut.payment.SubscriptionProductsLoaded
import net.fenbevo.donut.payment.SubscriptionType
import tech.cylato.api.payment.PaymentApi

class WeChatPay(
    private val activity: ComponentActivity,
    private val requester: PaymentApi,
) : PaymentServiceBase(),
    Logging {

    override fun paymentState(): Flow<PaymentStateStore.PaymentState> = eventBus.flow()

    /**
     * This fixed list is emitted by refresh, and purchase uses it to accept InAppPurchase products
     * by matching productId().
     */
    private val inAppProducts = listOf(
        InAppPurchase(PaymentType.OneTime, "¥4.8", null, "1-times"),
        InAppPurchase(PaymentType.SevenTimes, "¥28.8", null, "7-times"),
        InAppPurchase(PaymentType.TenTimes, "¥39.0", null, "10-times"),
        InAppPurchase(PaymentType.FifteenTimes, "¥49.8", null, "15-times"),
        InAppPurchase(ExamProductType.EXAM, "¥19.9", null, "test-report"),
        InAppPurchase(ExamProductType.EXAM_DISCOUNT, "¥1.99", null, "test-report-discount"),
        InAppPurchase(SkinUseRequest.CARD_SKIN_CAT, "¥9.9", "¥19.8", "cat-tarot"),
        InAppPurchase(SkinUseRequest.CARD_SKIN_LOVE, "¥9.9", "¥19.8", "love-tarot"),
        InAppPurchase(SkinUseRequest.CARD_SKIN_PUPPET, "¥9.9", "¥19.8", "puppet-tarot"),
    )

    /**
     * These fixed subscription offers are emitted by refresh, and purchase uses them to accept
     * DiscountOffer products by matching productId().
     */
    private val subscriptionProducts = listOf(
        DiscountOffer(SubscriptionType.MonthlyBasic, "¥15.8", "15.8", "0.52", "¥", "basic-1-month"),
        DiscountOffer(SubscriptionType.QuarterBasic, "¥36.0", "36.0", "0.40", "¥", "basic-1-quarter"),
        DiscountOffer(SubscriptionType.YearlyBasic, "¥96.0", "96.0", "0.26", "¥", "basic-1-year"),
        DiscountOffer(SubscriptionType.MonthlyPro, "¥29.9", "29.9", "0.99", "¥", "pro-1-month"),
        DiscountOffer(SubscriptionType.QuarterPro, "¥65.0", "65.0", "0.72", "¥", "pro-1-quarter"),
        DiscountOffer(SubscriptionType.YearlyPro, "¥172.0", "172.0", "0.47", "¥", "pro-1-year"),
        DiscountOffer(SubscriptionType.YearlyProDiscount, "¥68.0", "68.0", "0.19", "¥", "pro-1-year-discount"),
        DiscountOffer(SubscriptionType.Monthly, "¥59.0", "59.0", "1.97", "¥", "max-1-month"),
        DiscountOffer(SubscriptionType.Quarterly, "¥135.0", "135.0", "1.50", "¥", "max-1-quarter"),
        DiscountOffer(SubscriptionType.Yearly, "¥360.0", "360.0", "0.98", "¥", "max-1-year"),
    )

    override suspend fun purchase(product: PaymentProduct, id: String) {
        val productId = product.productId() as String

        // A listed product kind is accepted only when an entry has the same productId; any other
        // PaymentProduct kind passes without a check. Every rejected path shows a toast, logs the
        // message and resets eventBus before returning.
        if (when (product) {
                is DiscountOffer -> subscriptionProducts.firstOrNull { it.productId() == productId } != null
                is InAppPurchase -> inAppProducts.firstOrNull { it.productId() == productId } != null
                else -> true
            }
        ) {
            // A null result means the backend created no checkout.
            val res = requester.createCheckout(productId)
            if (res == null) {
                val appContext = AppContext.storedContext!!
                val message = appContext.getString(StringResources.checkout_failed)
                showMessage(message)
                eventBus.reset()
                return
            }
            // The result splits into the trade number and the pay parameters; both must be
            // non-null to continue.
            val (outTradeNo, param) = res
            if (param == null || outTradeNo == null) {
                showMessage("${AppContext.storedContext!!.getString(StringResources.checkout_failed)}: no param")
                eventBus.reset()
                return
            }
            // This is saved before sending so that onResp can verify the trade number and knows
            // the product type. The id passed here becomes the record's profileId.
            lastOrder = LastOrderInfo(outTradeNo, product.type, id)
            // The request fields, apart from appId and partnerId, are copied unchanged from the
            // backend's pay parameters.
            val req = PayReq()
            req.appId = "YOUR_WECHAT_APP_ID"
            req.packageValue = param.`package`
            req.nonceStr = param.nonceStr
            req.timeStamp = param.timeStamp
            req.signType = param.signType
            req.partnerId = "YOUR_WECHAT_PARTNER_ID"
            req.prepayId = param.prepayId
            req.sign = param.paySign
            var wxApi =
                WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
            // api is stored before the install check, so WXPayEntryActivity can dispatch the
            // returned intent through it.
            api = wxApi
            if (wxApi != null && !wxApi.isWXAppInstalled) {
                eventBus.reset()
                showMessage(activity.getString(R.string.wechat_not_installed))
                return
            }
            // The payment result does not come from this call; it arrives later through
            // WXPayEntryActivity.onResp.
            api?.sendReq(req)
        } else {
            showMessage("Invalid product: $product")
            eventBus.reset()
        }
    }

    /**
     * A null productType emits both lists, in-app products first.
     */
    override fun refresh(userId: String, productType: ProductType?) {
        when (productType) {
            ProductType.Subscription ->
                eventBus.emit(
                    SubscriptionProductsLoaded(subscriptionProducts),
                )
            ProductType.InAppPurchase ->
                eventBus.emit(
                    InAppProductsLoaded(inAppProducts),
                )
            null -> {
                eventBus.emit(
                    InAppProductsLoaded(inAppProducts),
                )
                eventBus.emit(
                    SubscriptionProductsLoaded(subscriptionProducts),
                )
            }
        }
    }

    /**
     * Every failure message is both shown as a short toast and logged as an error.
     */
    private fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        logger.error(message)
    }

    /**
     * This state is shared between this service and WXPayEntryActivity. lastOrder can only be set
     * here, and the activity sets api back to null after each response. A new purchase overwrites
     * lastOrder.
     */
    companion object {
        var api: IWXAPI? = null
        var lastOrder: LastOrderInfo? = null
            private set
        val eventBus = PaymentStateStore()
    }
}
