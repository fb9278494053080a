package tech.cylato.api.credits

import app.appconfig.ChannelConfig
import java.time.Instant
import kotlinx.serialization.Serializable
import net.fenbevo.donut.payment.SubscriptionLevel
import tech.cylato.api.Period

/** The subscription quota-usage reports; plan keys read like "pro-1-month" or "max-1-year". */
@Serializable
data class SubscriptionInfo(
    val subscriptionType: String?,
    val nextBillingAt: String?,
    val paymentType: String?,
    val expiredAt: String?,
    val renewAt: String?,
    val plan: String?,
    val period: Period?,
) {
    /** Basic, Pro or Max from the plan key; null without a known plan. */
    val subscriptionLevel: SubscriptionLevel?
        get() = when (plan?.substringBefore('-')) {
            "basic" -> SubscriptionLevel.Basic
            "pro" -> SubscriptionLevel.Pro
            "max" -> SubscriptionLevel.Max
            else -> null
        }

    /** When the subscription ends; null when absent or unreadable. */
    fun expiredAt(): Instant? = expiredAt?.let { runCatching { Instant.parse(it) }.getOrNull() }

    /** Store subscriptions renew by themselves; a WeChat or Alipay order is paid once. */
    fun canPaymentTypeAutoRenewal(): Boolean = paymentType != null && paymentType !in ONE_OFF

    /** True when it was paid the way this build pays (WeChat in China, the store elsewhere). */
    fun isPaymentTypeMatchedLocalPackage(): Boolean =
        if (ChannelConfig.isGlobal) paymentType !in ONE_OFF else paymentType == "wechat"

    private companion object {
        val ONE_OFF = setOf("wechat", "alipay")
    }
}
