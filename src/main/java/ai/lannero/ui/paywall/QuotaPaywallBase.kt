package ai.lannero.ui.paywall

import net.fenbevo.donut.payment.ProductType
import org.koin.core.context.GlobalContext
import quota.QuotaSession
import tech.cylato.api.UserSession
import tech.cylato.api.credits.QuotaUsage

/**
 * Base class for paywall implementations that use QuotaUsage system.
 *
 * Loads usage through [QuotaSession] and checks only the countData bucket.
 */
abstract class QuotaPaywallBase(
    accountInfo: UserSession,
    productType: ProductType? = null,
) : PaywallBase<QuotaUsage>(accountInfo, productType) {

    /**
     * Resolved lazily from the global Koin context on first use, so Koin must be started before
     * loadUsage runs.
     */
    private val quotaActService: QuotaSession by GlobalContext.get().inject<QuotaSession>()

    /**
     * Both casts throw on null or any value that is not a QuotaUsage.
     */
    override fun isSubscribed(usage: QuotaUsage?): Boolean = hasSubscription(usage as QuotaUsage)

    override fun isQuotaExceeded(usage: QuotaUsage?): Boolean = isCountExhausted(usage as QuotaUsage)

    override suspend fun loadUsage() = quotaActService.fetch()

    /**
     * Check if user has active subscription.
     */
    open fun hasSubscription(usage: QuotaUsage): Boolean = usage.hasSubscription

    /**
     * Check if countData quota is exhausted.
     */
    protected open fun isCountExhausted(usage: QuotaUsage): Boolean = usage.getCountData().let { it.monthlyLimit == 0 && !it.isExpired }

}
