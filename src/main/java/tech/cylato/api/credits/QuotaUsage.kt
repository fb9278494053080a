package tech.cylato.api.credits

import kotlinx.serialization.Serializable
import net.fenbevo.donut.payment.SubscriptionLevel
import quota.QuotaState
import quota.QuotaStates
import tech.cylato.api.CountType
import tech.cylato.api.CountV2
import tech.cylato.api.PayAsYouGo
import tech.cylato.api.QuotaUsageResponse

/**
 * Data class representing the quota usage information.
 */
@Serializable
data class QuotaUsage(
    val subscription: SubscriptionInfo?,
    val token: TokenUsage?,
    val countV2: List<CountV2>? = null,
    private val quinCardCount: List<CountV2>? = null,
    val futureTarotCount: List<CountV2>? = null,
    private val payAsYouGo: PayAsYouGo? = PayAsYouGo(0),
) {
    /**
     * Converts countV2 list to QuotaState implementation.
     *
     * @return QuotaState implementation based on countV2 data, or the empty state if countV2 is null
     */
    fun getCountData(): QuotaState {
        if (countV2 == null) return QuotaStates.getEmptyState()
        // Every getter recomputes from the lists on each read, and nothing is cached.
        return object : QuotaState {
            // Non-FREE entries with usedCount below totalCount give true. An empty list, or one
            // where every entry is used up, gives false. For example, (VIP 3/5) gives true and
            // (ADD_ON 5/5) gives false.
            override val isExpired: Boolean
                get() {
                    // 检查所有非 FREE 类型的 credits 中是否有任何一个未用完的，有则返回 true，没有（或列表为空）则返回 false
                    return countV2
                        .filter { it.type != CountType.FREE }
                        .takeIf { it.isNotEmpty() }
                        ?.any { it.usedCount < it.totalCount }
                        ?: false
                }

            // This sums usedCount. VIP entries count only at Pro level or above. For example, at
            // Basic, ADD_ON 4 and VIP 7 give 4.
            override val creditsLeft: Int
                get() {
                    // 累计所有非 FREE 类型的 usedCount 进行相加
                    return countV2
                        .filter { it.type != CountType.FREE }
                        .filter {
                            when {
                                hasProSubscription() -> true  // Pro 用户包含 VIP
                                it.type == CountType.VIP -> false  // 非 Pro 用户排除 VIP
                                else -> true
                            }
                        }
                        .sumOf { it.usedCount }
                }

            // VIP totals are included at every subscription level, unlike monthlyUsed.
            override val creditsUsed: Int
                get() {
                    // 累计所有非 FREE 类型的 totalCount 进行相加
                    return countV2
                        .filter { it.type != CountType.FREE }
                        .sumOf { it.totalCount }
                }

            // Any VIP entry gives false, even one fully used, before ADD_ON entries are checked.
            // With no VIP, this is true unless some ADD_ON still has room.
            override val isActive: Boolean 
                get() {
                    // 检查是否有VIP类型的credit
                    val hasVipCredit = countV2.any { it.type == CountType.VIP }
                    if (hasVipCredit) return false
                    
                    // 检查是否有未用完的ADD_ON credit
                    val hasActiveAddOn = countV2.any { count ->
                        count.type == CountType.ADD_ON && count.usedCount < count.totalCount
                    }
                    return !hasActiveAddOn
                }
            
            override val dailyLimit: Int get() {
                // The result is clamped after summing, so one overdrawn entry offsets another's
                // remainder. For example, (2/10) and (12/5) give 15 - 14 = 1.
                if (quinCardCount.isNullOrEmpty()) return 0
                // 取总额度
                val total = quinCardCount.sumOf { it.totalCount }

                // 取已用额度
                val used = quinCardCount.sumOf { it.usedCount }

                // 计算剩余额度
                // 不小于 0
                return (total - used).coerceAtLeast(0)
            }
            // A null quinCardCount gives 0.
            override val dailyUsed: Int get() = quinCardCount?.sumOf { it.totalCount } ?: 0
            
            // Unlike dailyLimit, each entry is clamped before summing, so an overdrawn entry adds
            // 0 rather than a negative amount. For example, (2/5) and (6/3) give 3 + 0 = 3.
            override val monthlyLimit: Int get() {
                // 对应 FREE (直接取剩余额度)
                val freeTypes = countV2.filter { it.type == CountType.FREE }

                // 取每条记录的可用额度 (total - used)，确保不小于 0
                return freeTypes.sumOf { (it.totalCount - it.usedCount).coerceAtLeast(0) }
            }

            override val monthlyUsed: Int get() = countV2
                .filter { it.type != CountType.FREE }
                .filter {
                    when {
                        hasProSubscription() -> true  // Pro 用户包含 VIP
                        it.type == CountType.VIP -> false  // 非 Pro 用户排除 VIP
                        else -> true
                    }
                }
                .sumOf { it.totalCount }
            
            // VIP is included here regardless of level, unlike creditsLeft.
            override val weeklyUsed: Int get() = countV2
                .filter { it.type != CountType.FREE }
                .sumOf { it.usedCount }

            // A null subscription or level counts as below Pro. This is re-read on every filtered
            // element.
            private fun hasProSubscription(): Boolean {
                return this@QuotaUsage.subscription?.subscriptionLevel?.let { level ->
                    level >= SubscriptionLevel.Pro
                } ?: false
            }
        }
    }
    
    /**
     * Checks if the user has subscription information.
     *
     * @return true if subscription info is available and its plan is not empty, false otherwise
     */
    val hasSubscription: Boolean get() {
        // A null or empty plan gives false.
        return subscription?.plan?.isNotEmpty() == true
    }

    /**
     * Utility method to get the number of detection reports.
     *
     * @return The detection report count, or 0 if not available
     */
    fun getTestReportCount(): Int {
        // PayAsYouGo(0) applies only when the argument is omitted. fromResponse passes the
        // response's value through, which may be null.
        return payAsYouGo?.testReportCount ?: 0
    }

    /**
     * To check is autoRenew or not
     */
    val isAutoRenew: Boolean get() {
        return subscription?.renewAt != null && subscription.canPaymentTypeAutoRenewal()
    }

    companion object {
        /**
         * Creates a QuotaUsage instance from a QuotaUsageResponse.
         *
         * @param usageResponse The API response to convert
         * @return A new QuotaUsage instance
         */
        fun fromResponse(usageResponse: QuotaUsageResponse): QuotaUsage {
            return QuotaUsage(
            subscription = usageResponse.subscription?.let {
                SubscriptionInfo(
                    subscriptionType = it.subscriptionType,
                    nextBillingAt = it.nextBillingAt,
                    paymentType = it.paymentType,
                    expiredAt = it.expiredAt,
                    renewAt = it.renewAt,
                    plan = it.plan,
                    period = it.period
                )
            },
            token = usageResponse.token?.let {
                TokenUsage(
                    hasToken = it.hasToken,
                    outputUsedTokens = it.outputUsedTokens,
                    remainingTokens = it.remainingTokens
                )
            },
            countV2 = usageResponse.countV2,
            quinCardCount = usageResponse.quinCardCount,
            futureTarotCount = usageResponse.futureTarotCount,
            payAsYouGo = usageResponse.payAsYouGo
            )
        }
    }
}
